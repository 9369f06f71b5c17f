/*
 * RecyclerView adapter that shows a strip of image files as thumbnails; tapping one loads that
 * file into a separate main ImageView and marks it selected. Binding loads each path with Glide,
 * then fades the row in to full opacity if it is the selected row or to 0.7 otherwise. The click
 * handler and add() share the fields selected (which drives opacity) and current (the last shown
 * or added index). clear, addAll and remove(Object) change the list without notifying, so callers
 * that use them must refresh the adapter themselves.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.ui.adapter.Interface.AdapterInterface;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CpPreviewAdapter extends RecyclerView.Adapter<CpPreviewAdapter.ToolsHolder> implements AdapterInterface {

    Context context;
    ArrayList<String> images;
    /**
     * Index of the highlighted thumbnail; onBindViewHolder compares each position with it to pick
     * 1.0 or 0.7 opacity.
     */
    Integer selected = 0;
    public Integer getSelected() {
        return selected;
    }
    public void setSelected(Integer i) {
        selected = i;
    }
    ImageView main;
    /**
     * Index of the image last added or last tapped; realCurrent and getCurrent both return it.
     */
    Integer current;

    public CpPreviewAdapter(Context context, ArrayList<String> images, ImageView main) {
        this.context = context;
        this.images = images;
        this.main = main;
        current = 0;
        selected = 0;
    }
    /**
     * Replaces the image at pos and redraws only that row.
     */
    public void modify(Integer pos,String file){
        // pos must be an existing index, or ArrayList.set throws IndexOutOfBoundsException.
        images.set(pos,file);
        Log.e("POSITION "+pos,file);
     notifyItemChanged(pos);
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Creates the list on first use. The first image added becomes selected: an empty list gets
     * one item, size is 1, so selected and current are both 0.
     */
    public void add(String file) {

        if (images == null) {
            images = new ArrayList<>();

        }
        images.add(file);
        if(images.size()==1) {
            setSelected(0);
        }
        // Points current at the newly added image, which is always a valid index.
        current = images.size() - 1;
        notifyItemInserted(images.size() - 1);
    }

    @Override
    public ToolsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View materialView = LayoutInflater.from(context)
                .inflate(R.layout.cppreview, viewGroup, false);
        ToolsHolder holder = new ToolsHolder(materialView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ToolsHolder holder, final int  position) {
        // Memory and disk caching are off, so each bind rereads the file and a file rewritten
        // under the same path shows its new content; thumbnails are decoded at 400x400,
        // center-cropped.
        Glide.with(context)
                .load( new File(images.get(position)))
                .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).override(400, 400)
                                .centerCrop()
                )
                .into(holder.image.getSource());
        // Resetting alpha to 0 before animating makes every rebind fade in over 700 ms, whether
        // the holder is new or recycled.
        holder.image.setAlpha(0.0f);
        final float op = (position ==selected?1.0f:0.7f);
        holder.image.animate().setDuration(700).alpha(op).start();

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is kept so that its row can be rebound at 0.7 afterwards; the
                // tapped row is set to full opacity directly instead of being rebound.
                int previousSelected = selected;
                // getAdapterPosition is read at click time rather than the bound position, because
                // inserts made after binding can shift rows.
                selected = holder.getAdapterPosition();
                // The main view is hidden, given the new file with a placeholder, then faded back
                // in over 300 ms.
                main.setAlpha(0.0f);
                Glide.with(context)
                        .load( new File(images.get(holder.getAdapterPosition())))
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.drawable.image_load)
                        )
                        .into(main);
                current = holder.getAdapterPosition();
                main.animate().setDuration(300).alpha(1.0f).start();
                holder.image.setAlpha(1.0f);
                notifyItemChanged(previousSelected);

            }
        });
    }

    public int realCurrent(){
        return current;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public int getItemCount() {
        // A null list is replaced by an empty one here, so RecyclerView sees zero items instead of
        // hitting a NullPointerException.
        if (images == null) {
            images = new ArrayList<>();
        }
        return images.size();
    }

    @Override
    public void clear() {
        if (images != null) {
            images.clear();
        }
    }

    @Override
    public void addAll(List list) {
        if (images == null) {
            images = new ArrayList<>();
        }
        if (list != null) {
            images.addAll(list);
        }
    }
    @Override
    public void remove(Object o) {
        images.remove(o);
    }
    @Override
    public void remove(int pos) {

    }

    @Override
    public List getsArrayList() {
        return images;
    }

    /**
     * Glide loads into the PhotoEditorView's getSource() image, not into the PhotoEditorView
     * itself.
     */
    public class ToolsHolder extends RecyclerView.ViewHolder {

        public PhotoEditorView image;

        public ToolsHolder(View v) {
            super(v);
            image = (PhotoEditorView) v.findViewById(R.id.image);

        }
    }
}
