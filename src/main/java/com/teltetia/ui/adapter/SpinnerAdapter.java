/*
 * Supplies the images of a spinner, where each row is one drawable resource id from the list given
 * to the constructor, shown in the ImageView of the image_pinner layout. A recycled view is reused
 * when one is passed in, and the inflater is only created on first use.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltetia.R;
import com.teltetia.util.ViewHolder;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Integer> faces; //data source of the faces images
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context, ArrayList<Integer> faces) {
        this.context = context;
        this.faces = faces;
    }

    /**
     * Creates the inflater on the first call from the stored context and returns that same
     * instance on every later call.
     */
    private LayoutInflater getInflater(){
        if(inflater==null)
            inflater = LayoutInflater.from(context);
        return inflater;
    }


    @Override
    public int getCount() {
        return faces.size(); //returns total of faces in the arrays
    }

    @Override
    public Object getItem(int i) {
        return faces.get(i); //returns a face at position i
    }

    @Override
    public long getItemId(int i) {
        return 0; //returns 0
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Integer face=faces.get(i);
        // crea is true only when the view was inflated during this call, and it is passed to
        // ViewHolder.get together with the view.
        boolean crea=false;
        if (view == null) {
            view = getInflater().inflate(R.layout.image_pinner, null);
            crea=true;
        }
        ViewHolder holder = ViewHolder.get(view, crea);
        ImageView imageView = holder.getViews(R.id.imageIconSpinner);
        imageView.setImageResource(face);
        return view;
    }
}
