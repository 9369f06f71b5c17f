/*
 * Shows ApplicationInfo items as rows with the app's name and icon, using the row layout given to
 * the constructor.
 */
package com.teltetia.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teltetia.R;
import com.teltetia.data.model.ApplicationInfo;

public class OpenWithIntentAdapter  extends ArrayAdapter{
    Activity context;
    Object[] items;
    int layoutId;
    public OpenWithIntentAdapter(@NonNull Activity context, int resource, Object[] items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        this.layoutId = resource;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.context.getLayoutInflater();
        // A new row is inflated on every call and convertView is not reused. Items must be
        // ApplicationInfo objects, or the casts throw ClassCastException.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(this.layoutId, null);
        TextView textView = rowView.findViewById(R.id.tv_appName);
        textView.setText(((ApplicationInfo)items[position]).appName);
        ImageView imageView = rowView.findViewById(R.id.iv_appIcon);
        imageView.setImageDrawable(((ApplicationInfo)items[position]).appIcon);
        return rowView;
    }
}
