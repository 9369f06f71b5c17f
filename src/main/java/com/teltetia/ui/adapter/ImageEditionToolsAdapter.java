/*
 * Feeds a strip of photo-editing tools, each described by a map holding a filter thumbnail, a
 * drawable name or an emoji string. Tapping a filter runs it in the background on a mutable copy
 * of the current bitmap and shows the result in the editor view, while tapping an image or emoji
 * adds it to the PhotoEditor. The static isworking flag, set in onPreExecute and cleared in
 * onPostExecute, lets only one ApplyFilter run at a time. The filter panel passed to the
 * constructor starts hidden and is revealed on the first filter tap.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltetia.R;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditionToolsAdapter extends RecyclerView.Adapter<ImageEditionToolsAdapter.ToolsHolder> implements AdapterInterface {
    /**
     * Static, so a filter running in one adapter also blocks filter taps in every other instance.
     */
    static boolean isworking = false;
    Context context;
    /**
     * Source bitmap that filters are applied to; updateDrawable swaps it for later runs.
     */
    Bitmap drawable;
    PhotoEditor editor;
    PhotoEditorView editorView;
    Filter selectedFilter;
    String currentFilter;
    String type;
    /**
     * Position of the last tapped filter, used to show the selection border; it is null until a
     * filter is tapped.
     */
    Integer selectedPostion = null ;
    private ArrayList<Map<String, Object>> data;
    ProgressBar progressBar;
    RelativeLayout relativeLayout;

    public ImageEditionToolsAdapter(Context context, Bitmap drawable, PhotoEditor editor, PhotoEditorView editorView, ProgressBar progressBar, RelativeLayout relativeLayout) {
        data = new ArrayList<>();
        this.context = context;
        this.drawable = drawable;
        this.editor = editor;
        this.editorView = editorView;
        currentFilter = "none";
        this.progressBar = progressBar;
        this.relativeLayout = relativeLayout;
        // The panel starts hidden, and the first filter tap shows it with an animation.
        this.relativeLayout.setVisibility(View.GONE);
    }

    public boolean isIsworking() {
        return isworking;
    }

    public Filter getSelectedFilter() {
        return selectedFilter;
    }

    public void updateDrawable(Bitmap newdrawable){
        this.drawable = newdrawable;
    }

    /**
     * Never returns null, because a null type becomes the empty string.
     */
    public String getType() {
        if(type == null)
            return "";
        return type;
    }

    @Override
    public ToolsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
        return new ToolsHolder(v);
    }

    @Override
    public void onBindViewHolder(ToolsHolder holder, final int position) {


        final Map tool = data.get(position);

        // Rows are reused, so every optional view is hidden first and only the parts matching this
        // tool are shown again.
        holder.emoji.setVisibility(View.GONE);
        holder.filtreTitle.setVisibility(View.GONE);
        holder.border.setVisibility(View.GONE);
        // Each bind overwrites type, so it holds the kind of the most recently bound row rather
        // than of a chosen tool; emoji rows also store "image".
        type = "text";

        if (tool.containsKey("filter")) {
            type = "filter";
            final ThumbnailItem thumbnailItem = (ThumbnailItem) tool.get("filter");
            holder.editorView.setVisibility(View.VISIBLE);
            // The border appears only on the row whose position matches the last tapped filter.
            if (selectedPostion != null && selectedPostion.intValue() == position)
                holder.border.setVisibility(View.VISIBLE);
            holder.editorView.setImageBitmap(thumbnailItem.image);
            String name = thumbnailItem.filterName;
            if (name != null && name.length() > 0){
                holder.filtreTitle.setVisibility(View.VISIBLE);
                holder.filtreTitle.setText(name);
            }
            holder.editorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The position captured at bind time is recorded, and the rebind below uses it
                   // to place the border.
                   selectedPostion=position;
                    if(relativeLayout.getVisibility() != View.VISIBLE){
                        relativeLayout.setVisibility(View.VISIBLE);
                        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.scrollup_filter);
                        relativeLayout.startAnimation(slideDown);
                    }
                    // Rebinding every row moves the border to the tapped filter and removes it
                    // from the previous one.
                    ImageEditionToolsAdapter.this.notifyDataSetChanged();
                    // The selected filter is recorded even while a run is in progress; in that
                    // case no new run starts and the editor keeps showing the earlier result.
                    selectedFilter = thumbnailItem.filter;
                    if (!isworking) {
                        new ApplyFilter(thumbnailItem.filter, editorView.getSource(), drawable).execute();
                    }
                }
            });

        }
        if (tool.containsKey("image")) {
            type = "image";
            holder.editorView.setVisibility(View.VISIBLE);
            String resName = (String) tool.get("image");
            // The drawable is looked up by name at runtime, and getIdentifier returns 0 when no
            // drawable has that name.
            int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            Glide.with(context).load(resID).into(holder.editorView);
            holder.editorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String resName = (String) tool.get("image");
                    int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    // The full resource is decoded on each tap and added as a new image, so
                    // repeated taps add repeated copies.
                    editor.addImage(BitmapFactory.decodeResource(context.getResources(), resID));
                }
            });

        }
        if (tool.containsKey("emoji")) {
            type = "image";

            final String name = (String) tool.get("emoji");
            holder.emoji.setVisibility(View.VISIBLE);
            holder.emoji.setText(name);
            holder.editorView.setVisibility(View.GONE);
            holder.emoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.addEmoji(name);
                }
            });
        }
    }


    /**
     * Unlike addAll, this refreshes the list immediately.
     */
    public void add(HashMap<String, Object> object) {
        data.add(object);
        notifyDataSetChanged();
    }

    public void setType(String ntype) {
        this.type = ntype;
    }

    public void executeFilter(Filter filter, ImageView imageView, Bitmap bitmap) {
        if (!isworking) {
            new ApplyFilter(filter, imageView, bitmap).execute();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only maps with the key "filters" get type 0, and onCreateViewHolder inflates the same
        // layout for both types.
        if (data.get(position).containsKey("filters")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public String getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public void clear() {
        data.clear();
        // The filter panel is hidden too, so it reappears with its animation on the next filter
        // tap.
        relativeLayout.setVisibility(View.GONE);

    }

    @Override
    public void remove(int index) {
        // Only indexes 1 through size minus 1 are removed; 0 and out-of-range values are ignored,
        // and no refresh follows.
        if (index > 0 && index < data.size())
            data.remove(index);
    }

    @Override
    public void remove(Object object) {
        data.remove(object);

    }

    @Override
    public void addAll(List list) {
        // Appends without notifying, so the caller must refresh the RecyclerView.
        data.addAll(list);
    }

    @Override
    public List getsArrayList() {
        return data;
    }

    public class ToolsHolder extends RecyclerView.ViewHolder {
        ImageView editorView, border;
        TextView emoji;
        RelativeLayout all;
        TextView filtreTitle;

        public ToolsHolder(View itemView) {
            super(itemView);

            editorView = (ImageView) itemView.findViewById(R.id.photoEditorView);
            all = (RelativeLayout) itemView.findViewById(R.id.all);
            emoji = (TextView) itemView.findViewById(R.id.emoji);
            filtreTitle = (TextView) itemView.findViewById(R.id.filtreTitle);
            border = itemView.findViewById(R.id.border);

        }
    }

    /**
     * On the UI thread, onPreExecute shows the spinner and raises the shared flag; doInBackground
     * then applies the filter, and onPostExecute clears the flag and shows the result.
     */
    public class ApplyFilter extends AsyncTask {
        Filter filter;
        ImageView imageView;
        Bitmap bitmap;

        public ApplyFilter(Filter filter, ImageView iv, Bitmap bitmap) {
            this.filter = filter;
            imageView = iv;
            this.bitmap = bitmap;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap img = null;
            try {
                // A mutable copy of the adapter's current drawable is filtered, so the source
                // bitmap stays unmodified for the next filter; the bitmap passed to the
                // constructor is stored but not read here.
                img = filter.processFilter(drawable.copy(drawable.getConfig(), true));
                if (img != null) {
                    return img;
                }

            } catch (Exception e) {
                Log.e(" Modification Exception", "Current modification Excepetion catched");
            } finally {
                Log.e(" Modification Exception", "Finally block");
                // The return value was already taken before the finally block runs, so setting img
                // to null here does not change a successful result.
                img = null;
            }
            // Reached only after an exception or a null filter result, so it returns null.
            return img;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            isworking = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            isworking = false;
            progressBar.setVisibility(View.GONE);
            // A null result leaves the target view's current image as it is.
            if (o != null) {
                imageView.setImageBitmap((Bitmap) o);
            }
        }
    }
}
