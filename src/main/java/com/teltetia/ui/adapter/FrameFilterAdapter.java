/*
 * Lists frame overlays as cells. Position 0 hides its overlay, and positions 1 to 4 show a frame
 * drawable over the thumbnail. Tapping a cell looks up the R.id.test ImageView inside the
 * CameraView. Position 0 hides that view; any other position shows it with the matching frame and
 * plays a 300 ms slide-up animation. The View items in data are only counted; what a cell shows
 * depends only on its position.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.teltetia.R;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.util.ArrayList;
import java.util.List;

public class FrameFilterAdapter extends RecyclerView.Adapter<FrameFilterAdapter.ToolsHolder> implements AdapterInterface, ItemTouchHelperAdapter {

    Context context;
    CameraView cameraView;
    PictureResult result;
    View added;
    Integer selected = 0;

    public Integer getSelected() {
        return selected;
    }
    private ArrayList<View> data;

    public class ToolsHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView over;

        public ToolsHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            over = itemView.findViewById(R.id.over);
        }
    }

    public FrameFilterAdapter(Context context, ArrayList<View> data, CameraView cameraView) {
        this.data = data;
        this.context = context;
        this.cameraView = cameraView;
    }

    @NonNull
    @Override
    public ToolsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View l = LayoutInflater.from(context)
                .inflate(R.layout.new_filter_cell2, parent, false);

        return new ToolsHolder(l);
    }

    @Override
    public void onBindViewHolder(@NonNull final ToolsHolder holder, final int position) {
        final View content = data.get(position);
        // Visibility is reset on every bind because a recycled holder keeps the state of its
        // previous position.
        if(position == 0){
            holder.over.setVisibility(View.INVISIBLE);
        }else{
            holder.over.setVisibility(View.VISIBLE);
        }
        // Frame drawables exist for positions 1 to 4; a higher position leaves the overlay visible
        // with whatever drawable it already had.
        if(position == 1){
            holder.over.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ane));}
        if(position == 2){
            holder.over.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ani));}
        if(position == 3){
            holder.over.setImageDrawable(context.getResources().getDrawable(R.drawable.f_pe));}
        if(position == 4){
            holder.over.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ne));}



        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The overlay view is found inside the camera view's hierarchy on each tap rather
                // than cached.
                ImageView imageView = cameraView.findViewById(R.id.test);
                if(position == 0) {
                    if(imageView != null)
                    {
                        imageView.setVisibility(View.INVISIBLE);
                    }

                }else{
                    imageView.setVisibility(View.VISIBLE);

                    // The same position-to-drawable mapping as the cell overlay, so the camera
                    // shows the frame the user tapped.
                    if(position == 1){
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ane));}
                    if(position == 2){
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ani));}
                    if(position == 3){
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.f_pe));}
                    if(position == 4){
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.f_ne));}
                    // repeat(0) plays the slide-in once each time a frame is chosen.
                    YoYo.with(Techniques.SlideInUp)
                            .duration(300)
                            .repeat(0)
                            .playOn(imageView);

                }
            }
        });

    }

    /**
     * Drag moves are ignored, so the list order and the cells stay unchanged.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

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
        // An out-of-range index does nothing; the range-changed call rebinds the rows after the
        // removed one so their positions update.
        if(position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    /**
     * Creates the list if it is null and appends without notifying the RecyclerView.
     */
    public void add(View frame){

        if(data == null){
            data = new ArrayList<>();
        }
        data.add(frame);
    }


    /**
     * Replaces the current contents with the given frames and then rebinds everything.
     */
    @Override
    public void addAll(List frames){
        if(data != null){
            data.clear();
        }
        data.addAll(frames);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal view without notifying the RecyclerView.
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
