/*
 * ArrayAdapter for list cells of Document objects; each cell shows the title, the extension taken
 * from the document's URL and an icon. The icon is chosen first by FileUtil.getDocumentIconType
 * and then by the extension. The constructor copies the given documents into ArrayAdapter's own
 * storage through addAll, and getView reads them through getItem. The documents field is a
 * separate list: it stays the empty list made in the constructor unless setDocuments replaces it.
 */
package com.teltetia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.util.FileUtil;
import com.teltetia.util.ViewHolder;

import java.util.ArrayList;

public class DocumentCellAdapter extends ArrayAdapter<Document> {

    ArrayList<Document> documents;
    private MainActivity context;
    private LayoutInflater inflater;

    public DocumentCellAdapter(MainActivity context, ArrayList<Document> documents) {
        // Resource id 0 is enough because getView inflates its own layout and never uses the base
        // implementation.
        super(context, 0);
        this.documents = new ArrayList<>();
        this.context = context;
        if (documents != null) {
            getDocuments().clear();
            addAll(documents);
        }
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }

    /**
     * Created lazily and kept, so each getView call does not fetch a new inflater.
     */
    private LayoutInflater getInflate() {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        return this.inflater;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v;
        boolean isNew = false;
        final Document document = getItem(position);
        // Reuses the recycled view when one is passed in; isNew tells ViewHolder.get whether the
        // view was just inflated.
        if (view == null) {
            isNew = true;
            v = this.getInflate().inflate(R.layout.document_cell, null);
        } else {
            v = view;
        }
        ViewHolder holder = ViewHolder.get(v, isNew);
        TextView tvDocumentName = (TextView) holder.getViews(R.id.tvDocumentName);
        ImageView ivFileIcon = (ImageView) holder.getViews(R.id.ivFileIcon);
        TextView tvExten = (TextView) holder.getViews(R.id.extention);

        // getFileExtension never returns null, so the text is empty at worst; for
        // "files/report.pdf" it shows ".pdf".
        tvExten.setText(getFileExtension(document.getUrl())+"");
        // A null title clears the text, so a recycled cell does not keep an older title.
        if (document.getTitle() != null) {
            tvDocumentName.setText(document.getTitle());
        } else {
            tvDocumentName.setText("");
        }

        // Types 0, 1 and 2 get the launch, music and video icons; every other value falls through
        // to matching on the extension.
        switch (FileUtil.getDocumentIconType(document.getUrl())) {
            case 0:
                ivFileIcon.setImageResource(R.drawable.doc_lunch);

                break;
            case 1:// son
                ivFileIcon.setImageResource(R.drawable.doc_music);

                break;
            case 2: //video
                ivFileIcon.setImageResource(R.drawable.doc_video);

                break;
            default:
                String exten = getFileExtension(document.getUrl());

                // The word icon is the default, and later checks override it: ".pdf", then ".ppt",
                // then ".ex" or ".xl". Because startsWith is used, ".pptx" and ".xlsx" match as
                // well.
                if (!"".equals(exten)) {
                    ivFileIcon.setImageResource(R.drawable.doc_word);

                    if (exten.startsWith(".pdf")) {
                        ivFileIcon.setImageResource(R.drawable.doc_aaa);
                    }
                    if (exten.startsWith(".ppt")) {
                        ivFileIcon.setImageResource(R.drawable.doc_ppt);
                    }
                    if (exten.startsWith(".ex") || exten.startsWith(".xl")) {
                        ivFileIcon.setImageResource(R.drawable.doc_excel);

                    }
                } else {
                    ivFileIcon.setImageResource(R.drawable.doc_word);

                }

                break;
        }
        return v;
    }
    /**
     * Takes the text from the last dot, then splits on one or two slashes and keeps the first
     * piece. A null URL or one with no dot gives "".
     */
    private String getFileExtension(String url) {
        String exte="";
        if (url != null) {
            int last = url.lastIndexOf( "." );
            if ( last != -1 ) {
               String[] extension = url.substring( last ).split("//?");
               if(extension.length > 0) return extension[0];
            }
            return "";
        } else {
            return exte;
        }
    }
}
