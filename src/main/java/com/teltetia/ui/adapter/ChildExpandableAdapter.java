/*
 * Feeds an animated expandable menu. Its group rows come from header, and its child rows all come
 * from one flat listChild list whatever the group. getGroupView shows a header child's uppercase
 * name and section with its avatar, and wires the invite button to share that child's code as
 * ACTION_SEND text. getRealChildView hides the row whose id matches the first header entry, so
 * that child is not listed twice. getRealChildrenCount reports no children when listChild has a
 * single entry, and in that case the group row's dropdown icon is hidden too.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.AnimatedExpandableListView;
import com.teltetia.util.BitmapUtil;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class ChildExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private Context context;
    private List<Child> header;
    private List<Child> listChild;

    public ChildExpandableAdapter(Context context, List<Child> listChild, List<Child> header) {
        this.context = context;
        this.listChild = listChild;
        this.header = header;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // groupPosition is ignored, so every group resolves to the same listChild entry by child
        // position.
        return this.listChild.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        final Child child = (Child) getChild(groupPosition, childPosition);
        // The comparison always uses group 0, whatever groupPosition is.
        final Child group = (Child) getGroup(0);

        // A row is inflated only when no recycled view is given. Both branches below set all three
        // visibilities, so a recycled row hidden earlier is shown again when needed.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_menu_item,
                    null);
        }

        TextView txtListChild = convertView.findViewById(R.id.child_name);
        ImageView imgView = convertView.findViewById(R.id.child_avatar);
        TextView txtSectionName = convertView.findViewById(R.id.child_section);

        // The row collapses only when both objects and both ids are non-null and the ids are
        // equal. For example, group id "12" and child id "12" hide the row, while a null id on
        // either side keeps it visible.
        if (group != null && child != null && child.getId() != null && group.getId() != null && group.getId().equals(child.getId())) {
            txtListChild.setVisibility(View.GONE);
            txtSectionName.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
        } else {
            txtListChild.setVisibility(View.VISIBLE);
            txtSectionName.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.VISIBLE);
            txtListChild.setText(child.getFullName());
            txtSectionName.setText(child.getSectionName());
            // The placeholder shows until the load finishes; fit and centerCrop scale the image to
            // the ImageView bounds before RoundedPicasso is applied.
            Picasso.get().load(child.getMyAvatarUrl()).placeholder(R.drawable.avatar_3).fit().centerCrop().transform(new RoundedPicasso()).into(imgView);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // One entry gives 0, so nothing appears under the header. Three entries give 3, including
        // the header child's own row, which getRealChildView then hides.
        if (listChild.size() == 1) return 0;
        else
            return listChild.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.header.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.header.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final Child header = (Child) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater
                    .inflate(R.layout.expandable_menu_header, null);
        }

        ImageView dropdownMenu = convertView.findViewById(R.id.imageView35);
        // Only the single-entry case touches the icon's visibility in this method.
        if (listChild.size() == 1)
            dropdownMenu.setVisibility(View.GONE);
        ImageView mImgView = convertView.findViewById(R.id.mdp_image);
        TextView userType = convertView.findViewById(R.id.menu_usertype);

        TextView mdpTitle = convertView.findViewById(R.id.mdp_title);

        // Name and section are set only when their parts are non-null. toUpperCase() without a
        // Locale uses the device's default locale.
        if (header.getFirstname() != null && header.getLastname() != null)
            mdpTitle.setText(header.getFirstname().toUpperCase() + " " + header.getLastname().toUpperCase());
        if (header.getSectionName() != null)
            userType.setText(header.getSectionName().toUpperCase());
        TextView mtnSharekey = convertView.findViewById(R.id.invite);
        // A new listener is attached on each bind and captures this row's header child, so a
        // recycled row shares the code of the child it now shows.
        mtnSharekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyView(header);
            }
        });

        Picasso.get().load(header.getMyAvatarUrl()).placeholder(R.drawable.avatar_enfant).fit().centerCrop().transform(new RoundedPicasso()).into(mImgView);

        return convertView;
    }


    void keyView(Child child) {
        // Formats key_sharing_txt with the child's code in the default locale and sends it as
        // plain text, letting the system chooser pick the receiving app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(),
                context.getString(R.string.key_sharing_txt), child.getCode()));
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private void updateAvatar(Bitmap bitmap, boolean childAvatar, String childUserId, int num) {
        JsonBuilder params = new JsonBuilder();
        String avatar = BitmapUtil.base64(bitmap);
        if (avatar != null)
            params.put("cover_image_data", avatar);
    }

}
