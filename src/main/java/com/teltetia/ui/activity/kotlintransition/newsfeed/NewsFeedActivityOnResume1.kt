/*
 * Wraps one NewsFeedActivity as a bound, read-write Kotlin property reference to its
 * newsFeedAdapter property: get reads it through a cast of the stored receiver, and set writes it,
 * casting the value to NewsFeedAdapter.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

private class NewsFeedActivityOnResume1(receiver: NewsFeedActivity) :
	MutablePropertyReference0Impl(
		receiver,
		NewsFeedActivity::class.java,
		"newsFeedAdapter",
		"getNewsFeedAdapter()Lcom/teltetia/ui/activity/kotlintransition/newsfeed/adapter/NewsFeedAdapter;",
		0
	)
{
	override fun get() = (receiver as NewsFeedActivity).newsFeedAdapter
	override fun set(value: Any?) { (receiver as NewsFeedActivity).newsFeedAdapter = value as NewsFeedAdapter }
}
