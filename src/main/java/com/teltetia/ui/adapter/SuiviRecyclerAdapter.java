/*
 * Shows one row per string in the list: a name, a strip of action icons that grows each time the
 * row's add button is tapped, and a tap target that opens SuiviDetailsActivity. The SparseIntArray
 * holds how many icons each adapter position has received, so the count outlives the row's views.
 * Each holder's addedCount records how many icons it currently shows, so onBindViewHolder can
 * strip exactly those before rebuilding the strip for the newly bound position.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.ui.activity.SuiviDetailsActivity;

import java.util.ArrayList;

public class SuiviRecyclerAdapter extends RecyclerView.Adapter<SuiviRecyclerAdapter.Holder> {

    private final Context context;
    ArrayList<String> suiviArrayList;
    TypedArray colors;
    /**
     * Returned by getSelectedPosition; the adapter itself never changes it from 0.
     */
    Integer selectedPosititon = 0;
    /**
     * Maps adapter position to the number of icons added there; SparseIntArray.get returns 0 for a
     * position never tapped, so such rows start with an empty strip.
     */
    private final SparseIntArray addedIcons = new SparseIntArray();

    public SuiviRecyclerAdapter(ArrayList<String> list, Context context) {

        this.context = context;
        // A null list becomes an empty one, so getItemCount and addAll need no null checks; a
        // non-null list is kept by reference, not copied.
        this.suiviArrayList = list == null ? new ArrayList<>() : list;
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    public int getSelectedPosition() {
        return selectedPosititon;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.suivi_quotidien_item, parent, false);
        return new Holder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        holder.name.setText(suiviArrayList.get(position));
        // The number of added icons is kept per position, and the row's strip is rebuilt on bind.
        holder.actions.removeViews(0, holder.addedCount);
        holder.addedCount = addedIcons.get(position);
        // Icons are always inserted at index 0, ahead of the layout's own children, which is why
        // removeViews(0, addedCount) above removes only icons. Example: a holder last showing 2
        // icons, rebound to a position with 0, removes 2 views and adds none.
        for (int i = 0; i < holder.addedCount; i++) {
            holder.actions.addView(newActionIcon(), 0);
        }
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than using the bound position, because
                // the row may have moved since it was bound.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Both the stored count and the holder's count go up, and a single icon is added
                // directly instead of rebinding the row.
                addedIcons.put(pos, addedIcons.get(pos) + 1);
                holder.addedCount++;
                holder.actions.addView(newActionIcon(), 0);
            }
        });

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SuiviDetailsActivity.class));
            }
        });

    }

    /**
     * Builds a new square icon each call, sized by R.dimen.icon with the pixel value truncated to
     * int.
     */
    private ImageView newActionIcon() {
        ImageView action = new ImageView(context);
        int size = (int) context.getResources().getDimension(R.dimen.icon);
        action.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        action.setImageDrawable(context.getResources().getDrawable(R.drawable.babycare_pregnancy_01));
        return action;
    }

    @Override
    public int getItemCount() {

        return suiviArrayList.size();
    }

    /**
     * Appends rather than replaces; a null argument is ignored. New items go at the end, so the
     * per-position icon counts of existing rows still match.
     */
    public void addAll(ArrayList<String> list) {

        if (list != null && suiviArrayList != null) {

            suiviArrayList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * addedCount is the number of icons currently at the front of the actions strip.
     */
    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout item, actions;
        ImageView add;
        TextView name;
        int addedCount = 0;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.add = itemView.findViewById(R.id.add);
            this.name = itemView.findViewById(R.id.name);
            this.actions = itemView.findViewById(R.id.action);
            this.item = itemView.findViewById(R.id.item);
        }
    }

}
