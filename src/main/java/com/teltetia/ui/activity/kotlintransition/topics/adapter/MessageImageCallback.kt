/*
 * Handles the reply to a request for a chat message's attachment URL. On a successful reply with a
 * body, it reads "mediaUrl", caches it in the adapter under the attachment id, loads it into the
 * incoming holder's image view, and makes a click open that image full screen.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.view.ImageViewerGesture

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the fetched media URL, loads the image into the holder and opens it full screen on click
 */
internal class MessageImageCallback(var adapter: MessagesAdapter, var message: ChatMessage, var holder: MessagesAdapter.incomingViewHolder) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful && response.body() != null) {
            val body = response.body()
            val url = body!!.get("mediaUrl").asString
            // Keyed by the attachment's id, so message.mediaAttachment must be non-null here.
            adapter.mediaattachmentUrl.put(message.mediaAttachment!!.id, url)
            // The placeholder shows until loading ends, corners are rounded by 30 px, and the
            // image fades in over 300 ms.
            Glide.with(holder.mediaAtachment!!).load(url).apply(RequestOptions().placeholder(R.drawable.image_load).transform(RoundedCorners(30))).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.mediaAtachment)
            holder.mediaAtachment.setOnClickListener { v ->
                val attachedimagesArray = ArrayList<String>()
                // A one-item list, so index 0 passed below selects this URL.
                attachedimagesArray.add(url)
                ImageViewerGesture.showImage(attachedimagesArray, 0, null, adapter.activity, false, null)
            }
        }
    }

    /**
     * On failure the image view is left untouched and no URL is cached.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

    }
}
