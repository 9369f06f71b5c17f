/*
 * Binds a NewsFeedActivity instance into a mutable Kotlin property reference for newsFeedAdapter,
 * where get returns the activity's current adapter and set replaces it after casting both receiver
 * and value.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

private class NewsFeedActivityOnResume4(receiver: NewsFeedActivity) :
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
