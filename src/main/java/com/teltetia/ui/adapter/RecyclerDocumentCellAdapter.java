/*
 * Binds a list of Document objects into RecyclerView rows, and draws folders and files
 * differently. A folder row shows a count and, when tapped, asks the hosting fragment to load that
 * folder's details. A file row shows a title, an extension label, a creation-date prefix and a
 * type icon, and downloads the file when tapped. Callers share the backing list through the
 * AdapterInterface methods; some of these methods notify the RecyclerView and others leave that to
 * the caller. The RecyclerView used for snackbars is captured only when the adapter is attached,
 * and the SearchView supplies the window token used to hide the keyboard after a file tap.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.service.FileDownloader;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.FileUtil;
import com.teltetia.util.LoadDetails;

import java.util.ArrayList;
import java.util.List;

public class RecyclerDocumentCellAdapter extends RecyclerView.Adapter<RecyclerDocumentCellAdapter.MyViewHolder> implements AdapterInterface {

    /**
     * Backing list of rows. getsArrayList hands out this same list, so changes made outside appear
     * here after a later notify call.
     */
    ArrayList<Document> documents;
    Context context;
    SearchView searchView;
    /**
     * Stays null until onAttachedToRecyclerView runs; showSnack depends on it.
     */
    RecyclerView mRecyclerView;
    Uri path;
    Fragment fragment;
    Activity activity;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that showSnack has a view to anchor the Snackbar to.
        mRecyclerView = recyclerView;
    }

    /**
     * Looks up the row's five views once per inflated row, so binding only has to set their
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleField, created,extention;
        public ImageView iconField;
        public RelativeLayout container;

        public MyViewHolder(View view) {
            super(view);
            titleField = view.findViewById(R.id.tvDocumentName);
            iconField = view.findViewById(R.id.ivFileIcon);
            container =  view.findViewById(R.id.container);
            created =  view.findViewById(R.id.created);
            extention =  view.findViewById(R.id.extention);
        }
    }


    /**
     * Stores the given list reference rather than a copy. searchView must be non-null, or hiding
     * the keyboard after a file tap fails.
     */
    public RecyclerDocumentCellAdapter(Context context, Activity activity, Fragment fragment, ArrayList<Document> documents, SearchView searchView) {
        this.context = context;
        this.documents = documents;
        this.searchView = searchView;
        this.searchView = searchView;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Document document = documents.get(position);

        if (document.isFolder()) {
            holder.iconField.setImageResource(R.drawable.dossier);

            if (document.getName() != null)
                holder.titleField.setText(document.getName());
            // Shows count_folders followed by the localized documents string.
            holder.created.setText(document.getCount_folders() + " " + context.getResources().getString(R.string.documents));

            // Rows are recycled, so each branch sets the label's visibility itself: hidden for
            // folders, shown for files.
            holder.extention.setVisibility(View.INVISIBLE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the folder only when the hosting fragment implements LoadDetails and
                    // the folder has a positive count. A tap on an empty folder, or from a
                    // fragment without that interface, does nothing.
                    if (fragment instanceof LoadDetails && document.getCount_folders() > 0)
                        ((LoadDetails) fragment).loadDetails(document.getId());
                }
            });

        } else {
            holder.extention.setVisibility(View.VISIBLE);

            if (document.getTitle() != null)
                holder.titleField.setText(document.getTitle());
            else
                holder.titleField.setText("");

            // Builds the label from the extension. For "a/report.pdf?token=1", getFileExtension
            // returns ".pdf?token=1", the split on "?" keeps ".pdf", removing dots gives "pdf" and
            // upper-casing gives "PDF".
            holder.extention.setText(getFileExtension(document.getUrl()).split("\\?")[0].replace(".","").toUpperCase());

            // Keeps only the first ten characters of created_at, so the value must be at least
            // that long or substring throws.
            holder.created.setText(document.getCreated_at().substring(0, 10));

            // FileUtil maps the URL to an icon code. Codes 0, 1 and 2 get dedicated drawables, and
            // every other code falls through to matching on the extension text.
            switch (FileUtil.getDocumentIconType(document.getUrl())) {
                case 0: {
                    holder.iconField.setImageResource(R.drawable.doc_lunch);
                    break;
                }
                case 1: {
                    holder.iconField.setImageResource(R.drawable.doc_music);
                    break;
                }
                case 2: {
                    holder.iconField.setImageResource(R.drawable.doc_video);
                    break;
                }
                default:
                    // Other file types
                    String extension = getFileExtension(document.getUrl());
                    if (!"".equals(extension)) {
                        // The Word icon is the default. The separate prefix checks below overwrite
                        // it, so ".pdf", ".ppt" (including ".pptx") and ".ex" or ".xl" change the
                        // icon, while anything else, such as ".txt", keeps Word.
                        holder.iconField.setImageResource(R.drawable.doc_word);
                        if (extension.startsWith(".pdf")) {
                            holder.iconField.setImageResource(R.drawable.doc_aaa);
                        }
                        if (extension.startsWith(".ppt")) {
                            holder.iconField.setImageResource(R.drawable.doc_ppt);
                        }
                        if (extension.startsWith(".ex") || extension.startsWith(".xl")) {
                            holder.iconField.setImageResource(R.drawable.doc_excel);
                        }

                    } else {
                        // No extension, fall back to the Word icon
                        holder.iconField.setImageResource(R.drawable.doc_word);
                    }
                    break;
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (document != null) {
                        // Passes the tapped document to FileDownloader together with the activity
                        // and the context.
                        FileDownloader.downloadDocument(document, activity, context, "");
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.file_not_found)
                                .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Runs after either branch, so the keyboard closes on every file tap.
                    hideSoftKeyboard();
                }
            });

        }
    }

    public void showToast(int resource, int time) {
        // Does nothing when context is null. resource is a string resource id and time is a Toast
        // duration.
        if (context != null)
        Toast.makeText(context, resource, time).show();

    }

    /**
     * Returns the text from the last dot onward, for example ".docx" for "files/a.docx", or ""
     * when url is null or has no dot. The final split keeps the text before the first slash.
     */
    private String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex == -1) {
            return "";
        }
        String extension = url.substring(lastIndex);
        String[] split_url = extension.split("//?");
        if (split_url.length > 0) {
            return split_url[0];
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the adapter has no list.
        if (documents != null) {
            return documents.size();
        }
        return 0;
    }

    @Override
    public void clear() {
        if (documents != null) {
            // Sends no change notification, so the RecyclerView redraws only after a later notify
            // call.
            documents.clear();
        }
    }

    @Override
    public void remove(int pos) {

        if (documents != null) {
            // Ignores any position outside the list.
            if (pos >= 0 && pos < documents.size()) {
                documents.remove(pos);
                notifyItemRemoved(pos);
                // Rebinds the rows from pos onward and passes the new total size as the count.
                notifyItemRangeChanged(pos, getItemCount());
            }
        }
    }

    @Override
    public void addAll(List list) {
        if (documents == null) {
            // Creates the list if it is null before appending. The notify call runs even when list
            // is null.
            documents = new ArrayList<Document>();
        }
        if (list != null) {
            documents.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object object) {

        if (documents != null) {
            // Removes the first equal element, if there is one, and sends no notification.
            documents.remove(object);
        }
    }

    public void add(Document object) {
        if (documents == null) {
            documents = new ArrayList<Document>();
        }

            // Inserts at the front, shifting every existing row down by one, and sends no
            // notification.
            documents.add(0, object);

    }

    @Override
    public ArrayList<Document> getsArrayList() {
        // Returns the live backing list, not a copy.
        return documents;
    }

    public void addAlls(ArrayList<Document> docs) {
        // Unlike addAll, does nothing when the adapter has no list yet or docs is null.
        if (docs != null && documents != null) {
            documents.addAll(docs);
            notifyDataSetChanged();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
               // Closes the keyboard for whichever window holds the SearchView.
               imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    public void showSnack(String str, int drawable) {
        // Requires the adapter to be attached, because mRecyclerView is set only in
        // onAttachedToRecyclerView.
        Snackbar snackbar = Snackbar.make(mRecyclerView, str,  Snackbar.LENGTH_LONG);
        View snak_layout = snackbar.getView();

        // Finds the Snackbar's own text view, turns its text white and places the drawable
        // resource to the left of the message. A drawable of 0 shows no icon.
        TextView tv = (TextView) snak_layout.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

        snackbar.show();

    }

}
