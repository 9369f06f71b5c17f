/*
 * Binds follow-up items to a RecyclerView, showing each child's name, a generated avatar and a
 * food icon when the item's meal value is negative. Tapping a row's plus icon toggles the sliding
 * panel and records that row as selected. updateFood then writes to the selected item and
 * refreshes only that row. The list passed in is used directly, and addAll appends to it.
 */
package com.teltetia.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.data.model.Suivi;
import com.teltetia.util.RoundedPicasso;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SuiviRecycler extends RecyclerView.Adapter<SuiviRecycler.Holder> {
    private final Context context;
    ArrayList<Suivi> suiviArrayList;
    /**
     * Starts at 0, so calling updateFood before any tap edits the first item.
     */
    Integer selectedPosititon = 0;
    SlidingUpPanelLayout sliding_layout;
    TypedArray colors;

    public SuiviRecycler(ArrayList<Suivi> sv, Context context,SlidingUpPanelLayout sliding_layout) {
        this.sliding_layout = sliding_layout;
        this.context = context;
        this.suiviArrayList = sv == null ? new ArrayList<Suivi>() : sv;
        // Avatar backgrounds use entries 0 to 9 of this array, picked by child id modulo 10, e.g.
        // id 23 uses entry 3, so the array needs at least ten entries.
        this.colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    public void updateFood(Integer foodScore){
        // The score is stored negated, e.g. 2 becomes -2, which onBindViewHolder reads as a reason
        // to show the food icon; a score of 0 stays 0 and shows none.
        this.suiviArrayList.get(this.selectedPosititon).setMeal(0-foodScore);
        notifyItemChanged(this.selectedPosititon);
    }

    public int getSelectedPosition(){
        return this.selectedPosititon;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View combinedLayout = LayoutInflater.from(context).
                inflate(R.layout.suivi_child_item, viewGroup, false);
        return new Holder(combinedLayout);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final  Suivi s = suiviArrayList.get(position);
        holder.name.setText(s.getChildName());


        // getChildId must be numeric or parseInt throws; the name is url-encoded.
        String avatarUrl = "https://ui-avatars.com/api/?name=" + Uri.encode(s.getChildName()) + "&background=" + colors.getString(Integer.parseInt(s.getChildId()) % 10) + "&color=ffffff";
        // Picasso loads the url asynchronously, fits and center-crops it to the view and rounds it
        // with RoundedPicasso.
        Picasso.get().load(avatarUrl).fit().centerCrop().transform(new RoundedPicasso()).into(holder.avatar);


        // Clears actions before adding the icon, so rebinding the same holder does not stack icons.
        holder.actions.removeAllViews();
        if (s.getMeal() < 0) {
            ImageView foodImage = new ImageView(context);
            // Each icon is a fixed 100 by 100 pixels.
            foodImage.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
            foodImage.setImageDrawable(context.getResources().getDrawable(R.drawable.food));
            holder.actions.addView(foodImage);

        }


        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel flips between expanded and collapsed, and in either case this row
                // becomes the selected one.
                if (sliding_layout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }

                // position is the value captured when this row was bound.
                selectedPosititon = position;
            }
        });

    }

    @Override
    public int getItemCount() {
        return suiviArrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView plus;
        TextView name;
        LinearLayout actions;
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            plus = itemView.findViewById(R.id.add);
            name = itemView.findViewById(R.id.name);
            actions = itemView.findViewById(R.id.actions);
        }
    }

    public void addAll(ArrayList<Suivi> array) {
        // A null argument is ignored; otherwise the items are appended and every row is redrawn.
        if (array != null && suiviArrayList != null) {
            suiviArrayList.addAll(array);
            this.notifyDataSetChanged();

        }
    }
}
