/*
 * On click, downloads the document at the stored URL. It uses the adapter's activity and the
 * document view's context, both reached through the callback that built this listener.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.View

import com.teltetia.service.FileDownloader

class DocumentClickListener(private val callback: DocumentCallback, private val url: String?) : View.OnClickListener {
    override fun onClick(v: View?) {
        FileDownloader.downloadDocument(null, callback.adapter.activity, callback.holder.documentView?.context, url)
    }
}
