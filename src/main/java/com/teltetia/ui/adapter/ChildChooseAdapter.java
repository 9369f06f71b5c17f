/*
 * Shows children as avatar-and-name cells and marks those whose isSendTo flag is set. Each getView
 * reads the Child at that position from the shared list and loads its avatar through ImageLoader.
 * A chosen child is drawn at full opacity with its tag shown; any other child is drawn at half
 * opacity with the tag hidden.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.ImageLoader;
import com.teltetia.util.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChildChooseAdapter extends BaseAdapter {
    Context context;
    List<Child> children;
    /**
     * These fields hold only the views and child of the most recently bound row; each getView call
     * overwrites them.
     */
    private CircleImageView avatarView;
    private ImageView childSelected;
    private Child child;

    public ChildChooseAdapter(Context context, List<Child> children) {
        this.context = context;
        this.children = children;

    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // True only for a freshly inflated row; it is handed to ViewHolder.get with the view.
        boolean needRecycle = false;
        child = children.get(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cardpost_avatar, null);
            needRecycle = true;
        }
        ViewHolder vh = ViewHolder.get(convertView, needRecycle);

        avatarView = (CircleImageView) vh.getViews(R.id.childAvatar);
        TextView childName = (TextView) vh.getViews(R.id.childName);
        childSelected = (ImageView) vh.getViews(R.id.chooseTag);
        childName.setText(child.getFirstname());
        ImageLoader.getInstance().displayImage(child.getAvatarUrl(), avatarView);
        // Both branches set alpha and tag visibility, so a recycled row never keeps the previous
        // child's look.
        if (child.isSendTo()) {
            avatarView.setAlpha((float) 1);
            childSelected.setVisibility(View.VISIBLE);
        } else {
            avatarView.setAlpha((float) 0.5);
            childSelected.setVisibility(View.GONE);
        }
        return convertView;
    }
}
