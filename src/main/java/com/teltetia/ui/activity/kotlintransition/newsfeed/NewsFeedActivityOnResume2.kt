/*
 * Wraps one NewsFeedActivity as a bound, read-write Kotlin property reference to its
 * newsFeedViewModel; get and set cast the stored receiver back to the activity, and set also casts
 * the incoming value to NewsFeedViewModel.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import kotlin.jvm.internal.MutablePropertyReference0Impl

private class NewsFeedActivityOnResume2(receiver: NewsFeedActivity) :
	MutablePropertyReference0Impl(
		receiver,
		NewsFeedActivity::class.java,
		"newsFeedViewModel",
		"getNewsFeedViewModel()Lcom/teltetia/ui/activity/kotlintransition/newsfeed/NewsFeedViewModel;",
		0
	)
{
	override fun get() = (receiver as NewsFeedActivity).newsFeedViewModel
	override fun set(value: Any?) { (receiver as NewsFeedActivity).newsFeedViewModel = value as com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel }
}
