/*
 * Shows news images in a staggered grid, loads each tile with Picasso and opens a gesture image
 * viewer on tap. When a tile is created, a one-shot pre-draw listener sets its span from the view
 * type and then makes the layout manager reassign spans. getItemViewType returns TYPE_HALF for
 * every position, so every tile takes the branch that is not full span. The constructor
 * initializes Fresco when a context is given and Fresco is not yet initialized, and
 * onAttachedToRecyclerView keeps the RecyclerView to hand to the viewer.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.teltetia.R;
import com.teltetia.data.model.NewsImage;
import com.teltetia.ui.view.ImageViewerGesture;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder>  {

    private static final int TYPE_HALF = 1;
    private static final int TYPE_FULL = 0;
    private static final int TYPE_QUARTER = 2;
    private Activity activity;
    private Context context;
    /**
     * Holds only the most recently inflated view. Each pre-draw listener keeps its own reference
     * to the view it was registered on, so it does not read this field.
     */
    private View itemView;
    /**
     * Layout height of the image in the most recently created tile, which each onCreateViewHolder
     * overwrites.
     */
    protected int originalImageHeight;
    private ArrayList<NewsImage> images;

    RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }


    public PhotoGridAdapter(ArrayList<NewsImage> images, Context context, Activity activity){
        this.activity = activity;
        this.context = context;
        this.images = images;
        // Fresco is set up only once per process, and a null context skips it.
        if (context != null && !Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ViewHolder(View itemView){
            super(itemView);
        }
    }

    @Override
    public PhotoGridAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_photo_grid, viewGroup, false);
        final View tileView = itemView;
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // By pre-draw the tile has been added to the RecyclerView and carries the layout
                // manager's params. Params of any other kind are left untouched.
                ViewGroup.LayoutParams lp = tileView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    switch (viewType) {
                        case TYPE_FULL:
                            sglp.setFullSpan(true);
                            break;
                        case TYPE_HALF:
                            sglp.setFullSpan(false);
                            break;
                        case TYPE_QUARTER:
                            sglp.setFullSpan(false);
                            // A quarter tile takes half its current height, so 400 px becomes 200.
                            sglp.height = tileView.getHeight() / 2;
                            break;
                        default:
                            sglp.setFullSpan(false);
                            break;
                    }
                    tileView.setLayoutParams(sglp);
                    // The parent passed to onCreateViewHolder is the RecyclerView, so the cast
                    // holds. Invalidating span assignments makes the manager lay out again with
                    // the changed span.
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) ((RecyclerView) viewGroup).getLayoutManager();
                    manager.invalidateSpanAssignments();
                }
                // Removing the listener makes it run once per view, and returning true lets the
                // frame draw.
                tileView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        final PhotoGridAdapter.ViewHolder holder = new PhotoGridAdapter.ViewHolder(itemView);
        holder.image = (ImageView) itemView.findViewById(R.id.img_card);
        originalImageHeight = holder.image.getLayoutParams().height;
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoGridAdapter.ViewHolder holder, final int position){
        // Each tile shows its nc1000 URL, with a placeholder until the image loads.
        Picasso.get().load(images.get(position).getNc1000().getUrl())
                .placeholder(R.drawable.image_load)
                .into(holder.image);
        holder.image.setOnClickListener(v -> {
            // On tap, the URLs of all images are collected so the viewer can page through them,
            // starting at the position captured at bind time.
            ArrayList<NewsImage> imageList = new ArrayList<>(images);
            ArrayList<String> listPath = new ArrayList<>();
            for (NewsImage img : imageList) {
                listPath.add(img.getNc1000().getUrl());
            }
            ImageViewerGesture.showImage(listPath, position, holder.image, activity, true, mRecyclerView);
        });
    }

    @Override
    public int getItemCount(){
        // A null list shows no tiles.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_HALF;
    }

}
