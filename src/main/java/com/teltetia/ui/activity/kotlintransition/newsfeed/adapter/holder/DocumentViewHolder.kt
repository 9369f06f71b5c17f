/*
 * Shows the first attachment of one news item as a document row, with its file name, an icon and
 * type label picked from the name, and two click targets that both pass the attachment's full URL
 * to FileDownloader. documentDetail reads the item by adapterPosition from the shared NewsFeed
 * list. It hides the whole document view when there are no attachments or the first one is null.
 * The type checks run in sequence from a word icon with a blank label, and a later match
 * overwrites an earlier one.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.common.io.Files
import com.teltetia.R
import com.teltetia.service.FileDownloader
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedViewModel
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.util.FileUtil

open class DocumentViewHolder(itemView: View, newsFeedViewModel: NewsFeedViewModel, var newsFeedObject: NewsFeed, activity: FragmentActivity) : DefaultHolder(itemView, newsFeedViewModel,NewsFeedAdapter.config,activity){
    var documentUrl: String? = null
    val DOCU_ICONS_RESID = intArrayOf(
        R.drawable.doc_word,
        R.drawable.doc_heart,
        R.drawable.doc_music,
        R.drawable.doc_star,
        R.drawable.doc_word,
        R.drawable.doc_lunch
    )

    /**
     * These lookups may return null, but documentDetail dereferences each one with !!, so the row
     * layout must contain every id or binding throws.
     */
    var extention: TextView? = itemView.findViewById(R.id.extention)
    var documentView: View? = itemView.findViewById(R.id.documentView)
    var tvDocumentName: TextView? = itemView.findViewById(R.id.tvDocumentName)
    var ivFileIcon: ImageView? = itemView.findViewById(R.id.ivFileIcon)
    var downloadtext : TextView? = itemView.findViewById(R.id.downloadtext)

    fun documentDetail() {
        val newsObject = newsFeedObject.newsList?.get(adapterPosition)
        if(newsObject != null) {
            var attachments = newsObject?.attachments;
            if(attachments.isNullOrEmpty()) {
                documentView!!.visibility = View.GONE;
            } else {
                var attached = attachments[0]
                if(attached != null) {
                    documentView!!.visibility = View.VISIBLE;
                    tvDocumentName!!.visibility = View.VISIBLE;
                    val fileName = attachments[0].filename;
                    tvDocumentName!!.text = fileName;

                    // Resets the icon and label first, so a recycled row never keeps the previous
                    // file's type.
                    ivFileIcon!!.setImageResource(R.drawable.doc_word);
                    extention!!.text = "";

                    // This check runs first, so a later extension match replaces the music icon.
                    // For "song.mp3" none of the later prefixes match, and the label stays MP3.
                    if (FileUtil.isMusicFile(fileName)) {
                        ivFileIcon!!.setImageResource(R.drawable.doc_music);
                        extention!!.text = "MP3";
                    }

                    // Guava returns the text after the last dot, or an empty string when there is
                    // none, which leaves the word icon. A failure such as a null name keeps this
                    // default and shows the PDF icon.
                    var fileExtension = "pdf";
                    try {
                        fileExtension = Files.getFileExtension(fileName).lowercase();
                    } catch (e: Throwable) {
                        // keep the "pdf" default
                    }

                    // Matching is by prefix on the lowercased extension, so "Report.PDF" shows PDF
                    // and "deck.pptx" or "sheet.xlsx" fall into the PPT or xls branches below.
                    if (fileExtension.startsWith(".pdf") || fileExtension.startsWith("pdf")) {
                        ivFileIcon!!.setImageResource(R.drawable.doc_aaa);
                        extention!!.text = "PDF";
                    }

                    if (fileExtension.startsWith(".ppt") || fileExtension.startsWith("ppt")) {
                        ivFileIcon!!.setImageResource(R.drawable.doc_ppt);
                        extention!!.text = "PPT";
                    }

                    if (fileExtension.startsWith(".ex") || fileExtension.startsWith(".xl")
                        || fileExtension.startsWith("ex") || fileExtension.startsWith("xl")
                    ) {
                        ivFileIcon!!.setImageResource(R.drawable.doc_excel);
                        extention!!.text = "xls";
                    }


                    // The whole row and the download icon below start the same download of
                    // prefix_url plus the attached path.
                    documentView!!.setOnClickListener(
                        View.OnClickListener { view ->
                            FileDownloader.downloadDocument(
                                null,
                                activity,
                                view?.context,
                                attached.prefix_url + attached.attached
                            )

                        }
                    );

                    downloadic.visibility = View.VISIBLE;
                    downloadic.setOnClickListener(View.OnClickListener { view ->
                        FileDownloader.downloadDocument(
                            null,
                            activity,
                            view?.context,
                            attached.prefix_url + attached.attached
                        )
                    });

                    // The text label stays hidden while the download icon is shown.
                    downloadtext!!.visibility = View.GONE;
                } else {
                    documentView!!.visibility = View.GONE;
                }
            }
        }
    }
}
