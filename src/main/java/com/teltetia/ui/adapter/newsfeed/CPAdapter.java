/*
 * Binds a list of News items to card rows, each showing the post's viewed marker, reaction badge,
 * type icon, creation time, owner name, recipients and a preview image. Tapping a row marks its
 * post viewed, refreshes that row, passes the post id and the news reference type to
 * CpAcessor.ViewCp, and opens one of two viewer activities with the post attached. The adapter
 * works on the caller's own ArrayList, and the AdapterInterface methods change that list in place
 * and then notify RecyclerView.
 */
package com.teltetia.ui.adapter.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.accesor.CpAcessor;
import com.teltetia.data.model.News;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.ShareTarget;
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

public class CPAdapter extends RecyclerView.Adapter<CPAdapter.ViewHolder> implements AdapterInterface {
    Context context;
    /**
     * Holds the list passed to the constructor itself, not a copy, so the caller and the adapter
     * see the same items.
     */
    ArrayList<News> cpArraylist;


    public CPAdapter(Context context, ArrayList<News> arrayList){
        this.context = context;
        this.cpArraylist = arrayList;
    }

    @Override
    public CPAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's parameters resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.cp_list_item_pro, viewGroup, false);
        CPAdapter.ViewHolder vh = new CPAdapter.ViewHolder(view);
        return vh;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeTextView;
        TextView nameTextView;
        TextView tvSendTo;
        ImageView preview;
        ImageView video;
        ImageView reaction;
        RelativeLayout item;
        ImageView icon;
        ImageView rightIcon;

        public ViewHolder(View v) {
            super(v);

            reaction = v.findViewById(R.id.reaction);
            preview = v.findViewById(R.id.preview);
            video = v.findViewById(R.id.video);
            timeTextView = v.findViewById(R.id.timeTextView);
            tvSendTo = v.findViewById(R.id.tvSendTo);
            nameTextView = v.findViewById(R.id.nameTextView);
            item = v.findViewById(R.id.item);
            icon = v.findViewById(R.id.icon);
            rightIcon = v.findViewById(R.id.rightIcon);


        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        final News news = cpArraylist.get(i);

        final Post post = news.getPost();

        if ( post != null ) {

                // rightIcon is shown only for unviewed posts; INVISIBLE rather than GONE keeps its
                // space, so the row layout does not shift when it is hidden.
                if (post.isViewed()) {
                    holder.rightIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.rightIcon.setVisibility(View.VISIBLE);
                }

            // A single reaction on the post takes priority; otherwise the first entry of the
            // reactions list is used, and with neither the badge is hidden.
            Reaction reaction = null;
            if (post.getReaction() != null) {
                reaction = post.getReaction();
            } else if (post.getReactions() != null) {
                if (post.getReactions().size() > 0)
                    reaction = post.getReactions().get(0);

            }

            if (reaction != null) {
                holder.reaction.setVisibility(View.VISIBLE);
                if (reaction.getReaction_type() != null) {
                    // Reaction types 1, 2 and 3 each select a different badge drawable.
                    switch (reaction.getReaction_type()) {
                        case 1:
                            holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.jaime));
                            break;
                        case 2:
                            holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.pouce2));
                            break;
                        case 3:
                            holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.rire233));
                            break;
                    }
                }
            } else {
                holder.reaction.setVisibility(View.INVISIBLE);
            }

            // A post with at least one paper gets the video-publish icon; one with a null or empty
            // papers list gets the card icon.
            if (post.getPapers() != null && post.getPapers().size() > 0) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.publish_video_publish));
            } else {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.carte_postale_3));
            }

            List<ShareTarget> sharings = post.getSharings();


            // On a parse failure the time view is cleared, and only the stack trace is printed.
            try {
                Date date = DateFormats.parseISO8601(post.getCreatedAt());
                holder.timeTextView.setText(DateFormats.format24H(date, true));
            } catch (ParseException e) {
                holder.timeTextView.setText("");
                e.printStackTrace();
            }


            if (post != null) {
                holder.nameTextView.setText(post.getOwnerName());

            }


            // Only null is checked here; the recipient text comes from getSharingsStr, formatted
            // into the card_send_to string resource.
            if (sharings != null) {
                holder.tvSendTo.setText(String.format(Global.getInstance().getString(R.string.card_send_to), post.getSharingsStr()));
            }


            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id defaults to the post bound here, in case the row no longer has a
                    // valid position.
                    String id = post.getId();
                    // getAdapterPosition returns -1 while a change is pending or after removal, so
                    // the bounds check keeps the list lookup inside the list.
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < cpArraylist.size()) {
                        News fnews = cpArraylist.get(holder.getAdapterPosition());
                        id = fnews.getPost().getId();
                        // The post captured at bind time is marked viewed, and notifyItemChanged
                        // rebinds the row so rightIcon is hidden.
                        post.setViewed(true);
                        notifyItemChanged(holder.getAdapterPosition());
                    }

                    CpAcessor.ViewCp(id, news.getReferenceType());


                    Intent intent;
                    // The same papers test as the icon picks the activity: a post with papers
                    // opens the video viewer, and any other post opens the card viewer.
                    if (post.getPapers() != null && post.getPapers().size() > 0) {


                        intent = new Intent(context, VideoViewerActivity.class);
                    } else {
                        intent = new Intent(context, CPViewActivity.class);
                    }
                    Bundle extras = new Bundle();
                    // The post travels as a Parcelable under the key "post", and the news
                    // reference type goes under "type".
                    extras.putParcelable("post", post);
                    intent.putExtra("type", news.getReferenceType());
                    intent.putExtras(extras);
                    context.startActivity(intent);


                }
            });

            if (post != null) {
                // The preview and video badge of a recycled row are reset first.
                Glide.with(context).clear(holder.preview);
                holder.video.setVisibility(View.GONE);
                // The first image's Nc1000 URL is loaded at 500 by 500 with a placeholder and a
                // 300 ms cross-fade.
                if (post.getImages() != null) {
                    if (post.getImages().size() > 0) {
                        Glide.with(context).load(post.getImages().get(0).getNc1000().getUrl()).apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.preview);
                        holder.video.setVisibility(View.GONE);
                    }
                }
                // When the first paper has a thumbnail, it is loaded into the same view after the
                // image request, and Glide replaces the earlier request, so a video thumbnail wins
                // over an image and the video badge is shown.
                if (post.getPapers() != null) {
                    if (post.getPapers().size() > 0) {
                        if ( post.getPapers().get(0).getThumb() != null ) {
                            Glide.with(context).load(post.getPapers().get(0).getThumb()).apply(new RequestOptions().placeholder(R.drawable.image_load).override(500, 500)).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.preview);
                            holder.video.setVisibility(View.VISIBLE);
                        }

                    }
                }


                holder.nameTextView.setText(post.getOwnerName());


            }
        }

    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so items the caller adds without notifying only show up after a
        // later notify call.
        return cpArraylist.size();
    }

    @Override
    public void clear() {
        cpArraylist.clear();
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        cpArraylist.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void addAll(List list) {
        // Appends to the current items rather than replacing them, then redraws everything.
        cpArraylist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object item) {
        // Removes the first element equal to the item, then redraws the whole list, since the
        // position is not known.
        cpArraylist.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public List<News> getsArrayList() {
        // Returns the live list, so edits made through it are not announced to RecyclerView.
        return cpArraylist;
    }
    }
