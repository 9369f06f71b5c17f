/*
 * Binds a list of News items into a RecyclerView of postal-card rows. For each item whose post is
 * present, the row shows the recipients, the creation time, an icon for the post type, a read or
 * reaction indicator and a preview image. Tapping a row opens VideoViewerActivity for posts with
 * papers and CPViewActivity otherwise, passing the post as a Parcelable. clear and addAll modify
 * the list handed to the constructor and refresh every row, and getsArrayList returns that same
 * list.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Document;
import com.teltetia.data.model.News;
import com.teltetia.data.model.NewsImage;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.like.Reaction;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.VideoViewerActivity;
import com.teltetia.ui.activity.postalCard.CPViewActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CPParentAdapter extends RecyclerView.Adapter<CPParentAdapter.ViewHolder> implements AdapterInterface {

    Context context;
    ArrayList<News> cpArraylist;


    /**
     * The list is kept by reference, so clear and addAll also change the caller's list.
     */
    public CPParentAdapter(Context context,ArrayList<News> cpArraylist){
        this.context = context;
        this.cpArraylist=cpArraylist;
    }

    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only to supply layout parameters; RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.my_cp2,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
      final Post post= cpArraylist.get(position).getPost();
     // All binding below depends on the post being present.
     if(post!=null) {
         // Visibility is first set from the viewed state; the reaction branch below may then force
         // the icon visible.
         if(post.isViewed()){
             holder.rightIcon.setVisibility(View.VISIBLE);
         }else {
             holder.rightIcon.setVisibility(View.INVISIBLE);

         }

         // With no own reaction and a reaction count that is null or at most 0, the icon is the
         // double-check mark and its visibility stays as set from the viewed state. Otherwise the
         // icon is always shown with a reaction image.
         if(post.getReaction()==null && (post.getReactions_count()==null || post.getReactions_count()<=0)
          ){
             holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.doublecheck));

         }  else{

             holder.rightIcon.setVisibility(View.VISIBLE);
             holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.jaime));
             // The post's own reaction is preferred, then the first one in its reactions list.
             // Example: reaction null, count 2, reactions [type 2] shows the pouce icon. A type
             // other than 1, 2 or 3 keeps the jaime icon set just above.
             Reaction reaction=null;
             if(post.getReaction()!=null){
                 reaction=post.getReaction();
             }else {
                 if (post.getReactions() != null && post.getReactions().size()>0) {
                     reaction=post.getReactions().get(0);

                 }

             }

             if(reaction!=null){
                 switch (reaction.getReaction_type()){
                     case 1 :
                         holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.jaime));

                         break;
                     case 2:
                         holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.pouce));

                         break;
                     case 3:
                         holder.rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rire233));

                         break;
                 }


             }




         }
         post.getSharings();
         // A non-empty papers list marks the post as video-like, which picks both this icon and
         // the activity opened on tap.
         if(post.getPapers()!=null && post.getPapers().size()>0){
             holder.avatarImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.publish_video_publish));
         }else {
             holder.avatarImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.carte_postale_3));

         }
         holder.contentView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent;
                 if(post.getPapers()!=null && post.getPapers().size()>0){
                     intent = new Intent(context, VideoViewerActivity.class);
                 }else {
                     intent = new Intent(context, CPViewActivity.class);
                 }
                 Bundle bundle = new Bundle();
                 bundle.putParcelable("post", post);
                 intent.putExtras(bundle);
                 context.startActivity(intent);
             }


         });

        

         // An unparsable date only logs and clears the time.
         try {
             // Example: a parseable ISO 8601 createdAt is shown in 24-hour format via format24H.
             Date date = DateFormats.parseISO8601(post.getCreatedAt());
             holder.timeTextView.setText(DateFormats.format24H(date, true));

         } catch (ParseException e) {
             holder.timeTextView.setText("");
             e.printStackTrace();
         }

         if (post !=null) {
             // The preview and video badge are reset first; a paper thumb loads over the
             // image and shows the badge, so with both present the thumb wins.
             Glide.with(context).clear(holder.preview);
             holder.video.setVisibility(View.GONE);
             // Only the first image's nc1000 URL is loaded, resized to 500×500 with a 300 ms
             // cross-fade.
             if(post.getImages()!=null && post.getImages().size()>0){
                 Glide.with(context).load(post.getImages().get(0).getNc1000().getUrl())
                         .apply(new RequestOptions()
                                 .placeholder(R.drawable.image_load)
                                 .override(500, 500))
                         .transition(DrawableTransitionOptions.withCrossFade(300))
                         .into(holder.preview);
                 holder.video.setVisibility(View.GONE);
             }
             if(post.getPapers()!=null && post.getPapers().size()>0){
                 // The video badge appears only when the first paper has a thumb; papers without
                 // one leave the badge hidden.
                 if(post.getPapers().get(0).getThumb()!=null){
                     Glide.with(context).load(post.getPapers().get(0).getThumb())
                             .apply(new RequestOptions()
                                     .placeholder(R.drawable.image_load)
                                     .override(500, 500))
                             .transition(DrawableTransitionOptions.withCrossFade(300))
                             .into(holder.preview);
                     holder.video.setVisibility(View.VISIBLE);
                 }


             }

            holder.nameTextView.setText(post.getOwnerName());
             // This assignment replaces the owner name set on the line above, so the row shows the
             // card_send_to format filled with getSharingsStr.
             holder.nameTextView.setText(String.format(Global.getInstance().getString(R.string.card_send_to), post.getSharingsStr()));
         }

     }
    }

    @Override
    public long getItemId(int position) {
        // The id is the post's id string parsed as a long; a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(cpArraylist.get(position).getPost().getId());
    }

    public int getItemCount() { return cpArraylist.size(); }

    public void clear() {
        cpArraylist.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List list) {
        cpArraylist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void remove(Object item) {

    }

    @Override
    public List getsArrayList() {
        return cpArraylist;
    }


    /**
     * Caches the row's views once per holder so that binding avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView timeTextView;
        ImageView avatarImageView;
        RelativeLayout contentView;
        ImageView fade;
        ImageView preview;
        ImageView video;
        ImageView rightIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            contentView = (RelativeLayout) itemView.findViewById(R.id.contentView);
            fade = (ImageView) itemView.findViewById(R.id.fade);
            preview = (ImageView) itemView.findViewById(R.id.preview);
            video = (ImageView) itemView.findViewById(R.id.video);
            rightIcon = (ImageView) itemView.findViewById(R.id.rightIcon);
        }
    }
}
