/*
 * Supplies a spinner with drawable resource ids, each shown as an image in an image_pinner row.
 * getView inflates a row only when no recycled view is passed in, and tells ViewHolder.get through
 * vLoading whether the view is new. The image is then set from the id at that index. The inflater
 * is created on first use and reused.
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

public class FecesSpinnerAdapter extends BaseAdapter {


    private Context context;

    private LayoutInflater inflater;

    private ArrayList<Integer> faces;

    public FecesSpinnerAdapter(Context context,ArrayList<Integer> faces){
        this.context = context;
        this.faces = faces;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    public int getCount() {
        return faces.size();
    }

    public Object getItem(int i) {
        return faces.get(i);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View vi = view;
        int id = faces.get(i);

        boolean vLoading = false;
        if (view == null) {
            vi = getInflater().inflate(R.layout.image_pinner, null);
            vLoading = true;
        }

        ViewHolder viewHolder = ViewHolder.get(vi, vLoading);
        ImageView imageView = (ImageView) viewHolder.getViews(R.id.imageIconSpinner);


        imageView.setImageResource(id);
        return vi;
    }
}
