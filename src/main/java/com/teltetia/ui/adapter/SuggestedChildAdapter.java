/*
 * Lists suggested children, one row per Child in the list given to the constructor, each showing
 * an avatar, the full name and the birthday text. Every getView call inflates a fresh row whatever
 * recycled view is passed in, and the item id is simply the position.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SuggestedChildAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<Child> mDataSource;

    public SuggestedChildAdapter(Context context, ArrayList<Child> items) {
        mContext = context;
        mDataSource = items;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Child getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Child child = getItem(i);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The incoming view is overwritten, so a recycled row is never reused here.
        view = inflater.inflate(R.layout.suggested_child_cell, null);
        ImageView imageAvatar = view.findViewById(R.id.suggested_child_image);
        Log.i("picture url",child.getAvatarUrl());
        // An empty avatar url falls back to the bundled placeholder drawable; any other value is
        // handed to Picasso, which loads it into the image asynchronously.
        if (child.getAvatarUrl().length()>0) {
            Picasso.get().load(child.getAvatarUrl()).into(imageAvatar);
        }
        else {
            imageAvatar.setImageResource(R.drawable.avatar_holder);
        }
        TextView textViewFirstName = view.findViewById(R.id.suggested_name);
        TextView textViewAge = view.findViewById(R.id.suggested_birthday);
        // First and last name are joined with a single space.
        textViewFirstName.setText(child.getFirstname() + " " + child.getLastname());
        textViewAge.setText(child.getBirthday());
        return view;
    }

}
