package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.ui.activity.ImageEditionActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.ui.view.NewPostPhotoCell;
import com.stfalcon.frescoimageviewer.ImageViewer;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ToolsHolder> implements AdapterInterface, ItemTouchHelperAdapter {

    private ArrayList<String> data;
    /**
     * When true, emptying the list in remove leaves the caller's views untouched, unless the type
     * is onlygallery.
     */
    boolean modification=false;
    Context context;
    /**
     * Static, so shared by every instance and reset to 0 by each constructor; it tracks the
     * picture shown in the full-screen viewer, which the delete overlay removes.
     */
    public static int frescoViewerPosition = 0;
    /**
     * Views owned by the caller whose visibility remove() and add() change.
     */
    ImageView photo, video, doc, map,sondage, album, albumIcon;
    RelativeLayout previewdoc,albumLayout;
    String newsId, type;
    /**
     * Adapter position of the last picture sent to ImageEditionActivity, read through getSelected.
     */
    Integer selected = 0;
    /**
     * Kept by reference from the caller; removals use the picture's index in data.
     */
    ArrayList<String> imageIds;

    public boolean isModification() {
        return modification;
    }

    public void setModification(boolean modification) {
        this.modification = modification;
    }

    /**
     * Keeps every list and view by reference and resets the shared viewer position.
     */
    public PreviewAdapter(Context context, ArrayList<String> stringList, ArrayList imageIds, String newsId, ImageView photo, ImageView video, ImageView doc, ImageView map, ImageView albumIcon, ImageView sondage, RelativeLayout previewdoc, String type, ImageView album, RelativeLayout albumLayout, boolean modification) {
        frescoViewerPosition = 0;
        this.data = stringList;
        this.context = context;
        this.newsId = newsId;
        this.photo = photo;
        this.video = video;
        this.doc = doc;
        this.map = map;
        this.previewdoc = previewdoc;
        this.imageIds = imageIds;
        this.type = type;
        this.sondage = sondage;
        this.album = album;
        this.albumLayout = albumLayout;
        this.albumIcon = albumIcon;
        this.modification = modification;
    }


    public Integer getSelected(){return selected;}

    public ArrayList<String> getImageIds(){ return imageIds; }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ToolsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View postPhotoLayout = LayoutInflater.from(context).inflate(R.layout.new_post_photo_cell, parent, false);
        return new ToolsHolder(postPhotoLayout);

    }

    @Override
    public void onBindViewHolder(final ToolsHolder holder, final int position) {

        String content = data.get(position);

        if(!content.startsWith("content:") && !content.startsWith("http"))
            content = "file://" + content;

        // INVISIBLE keeps the edit label's space in the layout so cells look the same with or
        // without a news id.
        if(!TextUtils.isEmpty(newsId) )
        {
            holder.editImage.setVisibility(View.INVISIBLE);
        }else{
            holder.editImage.setVisibility(View.VISIBLE);
        }


        try {
            // Memory and disk caching are both off, so a file that changed at the same path is
            // read again; images are downscaled to 600x600 and center-cropped.
            Glide.with(context)
                    .load(content)
                    .apply(
                            new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .override(600, 600)
                                    .centerCrop()
                                    .placeholder(R.drawable.image_load)
                    )
                    .into(holder.imageView.getSource());

        } catch (Exception ignored) {
        } catch (Throwable throwable) {
            // Only Throwables that are not Exceptions, such as Errors, reach here and are
            // rethrown; exceptions raised while starting the load are dropped by the catch above.
            throw throwable;
        }

        if (!TextUtils.isEmpty(newsId) ) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time because items may have moved or
                    // been removed since this holder was bound.
                    frescoViewerPosition = holder.getAdapterPosition();
                    // The viewer gets the live data list, starting at the tapped picture.
                    ImageViewer.Builder builder = new ImageViewer.Builder(context, getsArrayList())
                            .setStartPosition(holder.getAdapterPosition())
                            .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                                @Override
                                public void onImageChange(int position) {
                                    // Swiping updates the shared position so the delete overlay
                                    // acts on the picture now on screen.
                                    frescoViewerPosition = position;
                                }
                            })
                            .hideStatusBar(false);

                    View customOverlayView = LayoutInflater.from(context).inflate(R.layout.image_delete_overlay, null);
                    builder.setOverlayView(customOverlayView);
                    TextView delete = customOverlayView.findViewById(R.id.delete);
                    ImageView close = customOverlayView.findViewById(R.id.close);
                    ImageViewer imageViewer = builder.build();
                    imageViewer.show();

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // An id is dropped only for an in-range http entry that also has a
                            // slot in imageIds.
                            if(frescoViewerPosition >= 0 && frescoViewerPosition < data.size() && data.get(frescoViewerPosition).startsWith("http")  && imageIds != null && frescoViewerPosition < imageIds.size()){
                                    imageIds.remove(frescoViewerPosition);

                            }
                           // remove checks the range itself, so an out-of-range position only
                           // refreshes the caller's views.
                           remove(frescoViewerPosition);

                            imageViewer.onDismiss();
                        }

                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageViewer.onDismiss();
                        }
                    });
                }
            });

        }else{
            // Effectively final copy so the click listener can capture the prefixed string.
            final String finalContent = content;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                Intent intent = new Intent(context, ImageEditionActivity.class);
                // The prefixed string identifies the image to edit, and request code 456 comes
                // back with the result.
                intent.putExtra("image", finalContent);
                ((Activity) context).startActivityForResult(intent, 456);
            }
        });
      }


        final String finalContent = content;
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same id pruning as the viewer's delete, but using this holder's current
                // position.
                if(finalContent.startsWith("http") && imageIds != null && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < imageIds.size()){
                        imageIds.remove(holder.getAdapterPosition());
                }
                remove(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Replaces one entry and redraws every row; a position past the end is ignored, but position
     * must be non-null and non-negative.
     */
    public void modify(Integer position, String item){
        if(position < data.size()) {
            data.set(position, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the cell's views; the PhotoEditorView's inner source ImageView is set once to adjust
     * bounds and center-crop.
     */
    public class ToolsHolder extends RecyclerView.ViewHolder {

        public ImageView removeButton;

        public NewPostPhotoCell background;

        public PhotoEditorView imageView;
        public TextView editImage;

        public ToolsHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.imageView);
            editImage = v.findViewById(R.id.editImage);
            background = v.findViewById(R.id.background);

            imageView.getSource().setAdjustViewBounds(true);
            imageView.getSource().setScaleType(ImageView.ScaleType.CENTER_CROP);

            removeButton = v.findViewById(R.id.removeButton);
        }

    }

    /**
     * Moves one entry by adjacent swaps so every entry in between shifts by one, e.g. moving 0 to
     * 2 on [a,b,c] swaps 0 and 1, then 1 and 2, giving [b,c,a].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {


        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(data, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(data, i, i - 1);
        }

        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Empties the list without any change notification.
     */
    @Override
    public void clear() {
        data.clear();
    }

    /**
     * A valid removal also rebinds every row after it so their captured positions are refreshed.
     * Whatever the position, the album view is then updated: it shows the first picture when
     * entries remain, and otherwise the caller's views are reset by type.
     */
    @Override
    public void remove(int position) {

        if(position >= 0 && position < data.size())
        {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }


        if(data != null && data.size() > 0)
        {

            if(album != null)
                Glide.with(context).load(data.get(0)).centerCrop().into(album);

        }
        else{

            // For onlygallery, only the album view goes back to the placeholder image.
            if(type != null && "onlygallery".equals(type))
            {
                if(album != null)
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.image_load)).centerCrop().into(album);
            }else{

                // Outside modification mode every option view is shown again and previewdoc
                // hidden. Then post and gallery hide video, doc and sondage again, and gallery
                // also hides map and photo.
                if(!modification) {
                    photo.setVisibility(View.VISIBLE);
                    video.setVisibility(View.VISIBLE);
                    doc.setVisibility(View.VISIBLE);
                    map.setVisibility(View.VISIBLE);
                    albumIcon.setVisibility(View.VISIBLE);
                    album.setVisibility(View.VISIBLE);
                    sondage.setVisibility(View.VISIBLE);
                    previewdoc.setVisibility(View.GONE);

                    if (type != null && ("post".equals(type) || "gallery".equals(type))) {

                        video.setVisibility(View.GONE);
                        doc.setVisibility(View.GONE);
                        sondage.setVisibility(View.GONE);

                        if ("gallery".equals(type)) {
                            map.setVisibility(View.GONE);
                            photo.setVisibility(View.GONE);
                        }
                    }

                    // albumLayout stays visible only for the gallery type.
                    if(!"gallery".equals(type))
                        albumLayout.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    /**
     * Removes the first equal string without notifying RecyclerView or touching imageIds.
     */
    @Override
    public void remove(Object data) {
        this.data.remove(data);
    }

    /**
     * Creates the list if it is null; adding sends no notification, and a non-empty list always
     * hides doc.
     */
    public void add(String data){

        if(this.data == null)
            this.data = new ArrayList<String>();

        this.data.add(data);
        if(this.data.size() > 0)
            doc.setVisibility(View.GONE);
    }

    @Override
    public List getsArrayList() {

        return data;
    }

    /**
     * Clears and refills the existing list object rather than replacing it, so anyone holding that
     * list, such as an open viewer, sees the new contents.
     */
    @Override
    public void addAll(List collection) {

        if(data != null)
            this.data.clear();

        this.data.addAll(collection);

        if(this.data.size() > 0)
            doc.setVisibility(View.GONE);

        notifyDataSetChanged();
    }
}
