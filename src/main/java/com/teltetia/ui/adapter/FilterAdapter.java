/*
 * Lists camera filters as thumbnail cells; tapping a cell applies that cell's Filter to the
 * CameraView given in the constructor. The adapter keeps the list passed to its constructor as its
 * own data. Thumbnails are chosen by position, not by the Filter object. Because of this,
 * onItemMove reorders the filters while each index keeps its picture.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.filter.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ToolsHolder> implements AdapterInterface, ItemTouchHelperAdapter {

    Context context;
    CameraView cameraView;
    PictureResult result;

    Integer selected = 0;

    public Integer getSelected() {
        return selected;
    }
    private ArrayList<Filter> data;

    public class ToolsHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ToolsHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    public FilterAdapter(Context context, ArrayList<Filter> data, CameraView cameraView) {
        this.data = data;
        this.context = context;
        this.cameraView = cameraView;
    }

    @NonNull
    @Override
    public ToolsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View l = LayoutInflater.from(context)
                .inflate(R.layout.new_filter_cell, parent, false);

        return new ToolsHolder(l);
    }

    @Override
    public void onBindViewHolder(@NonNull final ToolsHolder holder, final int position) {
        // Captured as final so the click listener applies the filter bound at this position.
        final Filter content = data.get(position);

        // The position-to-drawable mapping covers indexes 0 to 8; a higher position sets no
        // drawable in this bind.
        if(position == 0){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_filter));}

        if(position == 1){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_1));}
        if(position == 2){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_8));}

        if(position == 3){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_2));}
        if(position == 4){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_6));}

        if(position == 5){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_2));}
        if(position == 5){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_4));}
        if(position == 6){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_3));}

        if(position == 7){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_5));}
        if(position == 8){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.effect_9));}


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraView.setFilter(content);
            }
        });

    }

    /**
     * Moves one item by repeated adjacent swaps, which shifts the items in between by one place.
     * For example, moving from 1 to 3 swaps (1,2) and then (2,3): the item ends at index 3, and
     * the old items at 2 and 3 end at 1 and 2.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // A single move notification lets RecyclerView animate the drag instead of rebinding every
        // cell.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setImage(PictureResult result) {
        this.result = result;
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

    @Override
    public void remove(int position) {
        // An out-of-range index does nothing. The range-changed call rebinds the shifted rows so
        // their position-based thumbnails and click targets follow the new indexes.
        if(position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    /**
     * Creates the list if it is null and appends without notifying the RecyclerView.
     */
    public void add(Filter filter){

        if(data == null){
            data = new ArrayList<>();
        }
        data.add(filter);
    }


    /**
     * Replaces the current contents with the given filters and then rebinds everything.
     */
    @Override
    public void addAll(List filters){
        if(data != null){
            data.clear();
        }
        data.addAll(filters);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal filter without notifying the RecyclerView.
     */
    @Override
    public void remove(Object object) {
        data.remove(object);
    }

    @Override
    public List getsArrayList()
    {
        return data;
    }
}
