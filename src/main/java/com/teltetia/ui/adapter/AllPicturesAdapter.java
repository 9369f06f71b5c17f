/*
 * Turns a list of Pictures into square grid cells whose side is a quarter of the screen width.
 * Each thumbnail loads through Picasso, and selected items get a numbered badge overlay. The list
 * given to the constructor is kept by reference, so getCount and getItem reflect later changes its
 * owner makes and then reports with notifyDataSetChanged. Each getView call inflates a new cell
 * and ignores convertView, so no image or badge state carries over from a previous position.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltetia.R;
import com.teltetia.data.model.Pictures;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class AllPicturesAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; the adapter never modifies it.
     */
    private ArrayList<Pictures> mDataSource;
    private Context mContext;
    /**
     * Side of each square cell in pixels, fixed at construction. For example, on a 1080-pixel-wide
     * display it is 1080 / 4 = 270. A later change in width, such as a rotation, is not picked up
     * by this adapter instance.
     */
    private int size;

    public AllPicturesAdapter(Context context, ArrayList<Pictures> items) {
        mContext = context;
        mDataSource = items;
        size = getScreenWidth() / 4;
    }

    /**
     * Reads the system resources rather than mContext, so it needs no context and can be static.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Pictures getItem(int position) {
        return mDataSource.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across insertions or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pictures item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params. The cell then gets
        // explicit AbsListView params of size by size, which keeps cells square in the grid.
        View cell = inflater.inflate(R.layout.all_pictures_cell, null);
        ImageView firstimage = (ImageView) cell.findViewById(R.id.firstImage);
        firstimage.setPadding(1, 1, 1, 1);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // The thumbnail loads only when the attachment has a non-empty px150 URL, and Picasso
        // resizes it to the cell size. Otherwise a placeholder drawable is shown.
        if (item.getAttached() != null && item.getAttached().getPx150() != null && item.getAttached().getPx150().length() > 0) {
            RequestCreator creator = Picasso.get().load(item.getAttached().getPx150());
            creator.resize(size, size).into(firstimage);
        } else {
            firstimage.setImageResource(R.drawable.add_photo);
        }
        // Selected items show a badge chosen by getAmount, from 1 to 30. An amount outside that
        // range sets no image but still makes secondImage visible, with whatever the layout gives
        // it. Unselected items use INVISIBLE rather than GONE, so the badge keeps its space in the
        // cell.
        if (item.isSelected()) {
            ImageView secondimage = (ImageView) cell.findViewById(R.id.secondImage);
            if (item.getAmount() == 1) {
                secondimage.setImageResource(R.drawable.select1);
            } else if (item.getAmount() == 2) {
                secondimage.setImageResource(R.drawable.select2);
            } else if (item.getAmount() == 3) {
                secondimage.setImageResource(R.drawable.select3);
            } else if (item.getAmount() == 4) {
                secondimage.setImageResource(R.drawable.select4);
            } else if (item.getAmount() == 5) {
                secondimage.setImageResource(R.drawable.select5);
            } else if (item.getAmount() == 6) {
                secondimage.setImageResource(R.drawable.select6);
            } else if (item.getAmount() == 7) {
                secondimage.setImageResource(R.drawable.select7);
            } else if (item.getAmount() == 8) {
                secondimage.setImageResource(R.drawable.select8);
            } else if (item.getAmount() == 9) {
                secondimage.setImageResource(R.drawable.select9);
            } else if (item.getAmount() == 10) {
                secondimage.setImageResource(R.drawable.select10);
            } else if (item.getAmount() == 11) {
                secondimage.setImageResource(R.drawable.select11);
            } else if (item.getAmount() == 12) {
                secondimage.setImageResource(R.drawable.select12);
            } else if (item.getAmount() == 13) {
                secondimage.setImageResource(R.drawable.select13);
            } else if (item.getAmount() == 14) {
                secondimage.setImageResource(R.drawable.select14);
            } else if (item.getAmount() == 15) {
                secondimage.setImageResource(R.drawable.select15);
            } else if (item.getAmount() == 16) {
                secondimage.setImageResource(R.drawable.select16);
            } else if (item.getAmount() == 17) {
                secondimage.setImageResource(R.drawable.select17);
            } else if (item.getAmount() == 18) {
                secondimage.setImageResource(R.drawable.select18);
            } else if (item.getAmount() == 19) {
                secondimage.setImageResource(R.drawable.select19);
            } else if (item.getAmount() == 20) {
                secondimage.setImageResource(R.drawable.select20);
            } else if (item.getAmount() == 21) {
                secondimage.setImageResource(R.drawable.select21);
            } else if (item.getAmount() == 22) {
                secondimage.setImageResource(R.drawable.select22);
            } else if (item.getAmount() == 23) {
                secondimage.setImageResource(R.drawable.select23);
            } else if (item.getAmount() == 24) {
                secondimage.setImageResource(R.drawable.select24);
            } else if (item.getAmount() == 25) {
                secondimage.setImageResource(R.drawable.select25);
            } else if (item.getAmount() == 26) {
                secondimage.setImageResource(R.drawable.select26);
            } else if (item.getAmount() == 27) {
                secondimage.setImageResource(R.drawable.select27);
            } else if (item.getAmount() == 28) {
                secondimage.setImageResource(R.drawable.select28);
            } else if (item.getAmount() == 29) {
                secondimage.setImageResource(R.drawable.select29);
            } else if (item.getAmount() == 30) {
                secondimage.setImageResource(R.drawable.select30);
            }
            secondimage.setVisibility(View.VISIBLE);
        } else {
            ImageView secondimage = (ImageView) cell.findViewById(R.id.secondImage);
            secondimage.setVisibility(View.INVISIBLE);
        }
        return cell;
    }

}
