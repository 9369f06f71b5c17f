/*
 * Handles the network reply that resolves a document message's media URL. On a successful reply
 * with a body, it stores the URL in the adapter's mediaattachmentUrl under the attachment id, and
 * hooks the document view to a DocumentClickListener. A failure does nothing.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.util.Log

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Callback for document message */
class DocumentCallback(val adapter: MessagesAdapter, val message: ChatMessage, val holder: MessagesAdapter.incomingViewHolder) : Callback<com.google.gson.JsonObject> {
    override fun onResponse(call: Call<com.google.gson.JsonObject>, response: Response<com.google.gson.JsonObject>) {
        if (response.isSuccessful && response.body() != null) {
            // The body must hold a "mediaUrl" member that is a string. The `!!` below also
            // requires it to be non-null.
            val url: String? = response.body()!!.get("mediaUrl").asString

            Log.e("DOCUMENT URL", "DOCUMENT _ url :" + url)

            adapter.mediaattachmentUrl.put(message.mediaAttachment!!.id, url!!)
            holder.documentView.setOnClickListener(DocumentClickListener(this, url))
        }
    }

    override fun onFailure(call: Call<com.google.gson.JsonObject>, t: Throwable) {

    }

}
