/*
 * Renders a grid of children as avatar cards and tracks which ones the user picks, by id, in a
 * set. Selected cards are fully opaque and show a selected border image in place of the avatar,
 * while unselected cards are dimmed to 60 percent and show the rounded avatar. Tapping a card
 * toggles its id in the set and updates that card in place, without rebuilding the grid.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GridAdapter extends BaseAdapter {
    private ArrayList<Child> children;

    /**
     * Returns the live set, so the caller and the taps on cards see each other's changes.
     */
    public Set<String> getSelected() {
        return selected;
    }

    /**
     * Replaces the set the cards read from; cards already on screen keep their look until the grid
     * redraws them.
     */
    public void setSelected(Set<String> selected) {
        this.selected = selected;
    }

    private Set<String> selected;
    private final Context mContext;
    private String currentID;

    public GridAdapter(Context context, ArrayList<Child> children) {
        this.mContext = context;
        this.children = children;
        this.selected = new HashSet<>();
    }

    /**
     * Adds an id without redrawing, so a visible card shows the change only after the grid is
     * refreshed.
     */
    public void addSelected(String uid){
        this.selected.add(uid);
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Child child = children.get(position);


        // A new row is inflated on every call and convertView is never reused, so each card starts
        // from the layout's defaults.
        final View cView = LayoutInflater.from(mContext).inflate(R.layout.took_child, null);
        final ImageView imageView = (ImageView)cView.findViewById(R.id.imageView89);
        final RelativeLayout card = cView.findViewById(R.id.card);



        // Membership is checked by child id, so two children sharing an id are always selected or
        // unselected together.
        if(selected.contains(child.getId())){
            card.setAlpha(1.0f);
            Glide.with(mContext).load(R.drawable.selected_border)
                    .apply(new RequestOptions().centerCrop())
                    .into(imageView);
        }
        else {
            card.setAlpha(0.6f);
            Picasso.get()
                    .load(child.getAvatarUrl())
                    .fit()
                    .centerCrop()
                    .transform(new RoundedPicasso())
                    .placeholder(R.drawable.avatar_default_rounded)
                    .into(imageView);
        }

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap flips the same state the bind chose: a selected card becomes dimmed with
                // its avatar, and an unselected one becomes opaque with the border.
                if(selected.contains(child.getId())){
                    card.setAlpha(0.6f);
                    selected.remove(child.getId());
                    Picasso.get()
                            .load(child.getAvatarUrl())
                            .fit()
                            .centerCrop()
                            .transform(new RoundedPicasso())
                            .placeholder(R.drawable.avatar_default_rounded)
                            .into(imageView);

                }
                else{
                    card.setAlpha(1.0f);
                    selected.add(child.getId());
                    // On a tap the border is loaded with memory and disk caching turned off,
                    // unlike the load in the initial bind.
                    Glide.with(mContext).load(R.drawable.selected_border)
                            .apply(new RequestOptions().centerCrop().skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(imageView);
                }
            }
        });

        TextView nameTextView =(TextView) cView.findViewById(R.id.edittext2);
        nameTextView.setText(child.getFirstname());

        return cView;
    }

}
