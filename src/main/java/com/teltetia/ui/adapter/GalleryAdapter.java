/*
 * Shows gallery albums as cards with a Glide-loaded cover, an image count and a title. Tapping a
 * card collects the attached NewsImage of every album image. Albums with fewer than four images
 * open in ImageViewerGesture directly from their nc1000 URLs. Larger albums are stored as Gson
 * JSON in the default SharedPreferences under "photogrid", and PhotosGridActivity is then started
 * with header, title and date extras. addAll appends and clear empties, and both rebind the whole
 * list.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.teltetia.R;
import com.teltetia.data.model.Gallery;
import com.teltetia.data.model.GalleryAttachement;
import com.teltetia.data.model.NewsImage;
import com.teltetia.ui.activity.PhotosGridActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.ui.view.ImageViewerGesture;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> implements AdapterInterface {

    /**
     * Created in the constructor, so getItemCount and addAll can rely on it being non-null.
     */
    ArrayList<Gallery> galleryArrayList;
    Activity context;
    /**
     * Read and written through getPosition/setPosition; the bind parameter with the same name
     * hides it, which is why the click lambda uses this.position.
     */
    int position = 0 ;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public GalleryAdapter(Activity context){
        this.context = context;
        galleryArrayList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View l = LayoutInflater.from(context).inflate(R.layout.item_gallery_layout,parent,false);
        return new ViewHolder(l);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        Gallery thisGallery = galleryArrayList.get(position);


        // The cover is loaded only when the first image has an nc1000 rendition; otherwise the
        // cover is cleared.
        if(thisGallery.getImages() != null && thisGallery.getImages().size() > 0 && thisGallery.getImages().get(0).getAttached().getNc1000() != null){
            // The cover fades in over 300 ms.
            Glide
                    .with(context)
                    .load(thisGallery.getImages().get(0).getAttached().getNc1000().getUrl()).transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(holder.image);
        } else {
            // Clearing stops a recycled card from keeping another album's cover.
            Glide.with(context).clear(holder.image);
        }

        // With images_count 12, the text reads "Album / 12 " followed by the photos string.
        holder.count.setText("Album / "+thisGallery.getImages_count()+" "+context.getResources().getString(R.string.photos));
        holder.title.setText(thisGallery.getTitle());



        holder.card.setOnClickListener(view -> {

            this.position = this.position;
             ArrayList<NewsImage> images = new ArrayList<>();

                // An album without an image list opens nothing.
                if (thisGallery.getImages() == null) {
                    return;
                }
                // Every attachment is added, even one without an nc1000 rendition, so the size
                // test below counts all images.
                for (GalleryAttachement newsImage : thisGallery.getImages()) {
                    images.add(newsImage.getAttached());
                }

                // The threshold counts images, not URLs. For example, 3 images with one missing
                // nc1000 open the viewer with 2 URLs, starting at index 0.
                if (images.size() < 4) {

                    ArrayList<String> urls = new ArrayList<String>();
                    for (NewsImage image : images) {
                        // Images without an nc1000 rendition are skipped.
                        if (image.getNc1000() != null) {
                            urls.add(image.getNc1000().getUrl());
                        }
                    }
                    ImageViewerGesture.showImage(urls, 0, holder.image, context, true, null);
                } else {

                    Intent intent = new Intent(context, PhotosGridActivity.class);
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor ed = sharedPrefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(images);
                    ed.putString("photogrid", json);
                    // commit writes synchronously, so the JSON is stored before startActivity runs
                    // below.
                    ed.commit();
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, holder.card, ViewCompat.getTransitionName(holder.card));
                    intent.putExtra("Header", true);
                    intent.putExtra("title",thisGallery.getTitle());

                    // If parsing fails, the raw created_at string is passed on unchanged, because
                    // strDate is only reassigned on success.
                    String strDate = thisGallery.getCreated_at();
                    try {
                        strDate = DateFormats.format24H(DateFormats.parseISO8601(strDate), true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("date",strDate);



                    context.startActivity(intent);
                }

        });

    }

    @Override
    public int getItemCount() {
        return galleryArrayList.size();
    }

    @Override
    public void clear() {
        galleryArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Neither remove overload changes the list or notifies the RecyclerView.
     */
    @Override
    public void remove(int index) {

    }

    @Override
    public void remove(Object object) {

    }

    /**
     * Appends to the existing albums rather than replacing them.
     */
    @Override
    public void addAll(List list) {
        galleryArrayList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public List<Gallery> getsArrayList() {
        return galleryArrayList;
    }

    /**
     * card, found by R.id.block, is the tap target and the shared element for the scene transition
     * options.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView image;
        TextView title;
        TextView count;
        RelativeLayout card;


        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);
            card =  (RelativeLayout) itemView.findViewById(R.id.block);


        }
    }
}
