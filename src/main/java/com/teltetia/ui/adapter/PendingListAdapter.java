/*
 * Shows posts awaiting approval as rows with the creation date, the author name and the target
 * groups. Each row has buttons that pass the post's pending id to an OnHandlePostListener to
 * check, approve or delete it. Rows are recycled through a ViewHolder kept in each view's tag.
 * addData replaces all rows and clear empties them.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.PendingPost;
import com.teltetia.data.model.Post;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PendingListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before any data arrives.
     */
    private List<PendingPost> pendingPosts = new ArrayList<>();
    private Context context;
    private OnHandlePostListener listener;

    public PendingListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends, since earlier rows are cleared first. The list must not be
     * null, or addAll throws after the old rows are already gone.
     */
    public void addData(List<PendingPost> list) {
        pendingPosts.clear();
        pendingPosts.addAll(list);
    }

    public void clear(){
        pendingPosts.clear();
    }


    public void setOnHandlePostListener(OnHandlePostListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pendingPosts.size();
    }

    /**
     * Rows are not exposed here: getItem returns null and getItemId returns 0 for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in its tag, and a recycled
        // row reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approve_list, null);
            holder = new ViewHolder();
            holder.tvPostDate = (TextView) convertView.findViewById(R.id.tvPostDate);
            holder.tvPostOwner = (TextView) convertView.findViewById(R.id.tvPostOwner);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.checkPost = (TextView) convertView.findViewById(R.id.checkPost);
            holder.articleApprove = (ImageView) convertView.findViewById(R.id.articleApprove);
            holder.articleDelete = (ImageView) convertView.findViewById(R.id.articleDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PendingPost pendingPost = pendingPosts.get(position);
        Post post = pendingPost.getPost();
        try {
            // The ISO 8601 creation date is reformatted with PENDING_LIST_TIME. A value that fails
            // to parse leaves the date text empty.
            Date date = DateFormats.parseISO8601(pendingPost.getCreatedAt());
            holder.tvPostDate.setText(DateFormats.PENDING_LIST_TIME.format(date));
        } catch (ParseException e){
            holder.tvPostDate.setText(null);
        }

        holder.tvPostOwner.setText(pendingPost.getFullName());
        holder.tvGroupName.setText(post.getSharingsStr());
        // Listeners are set on every bind because a recycled row must call back with the post it
        // now shows, held in the final pendingPost.
        holder.checkPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the taps do nothing.
                if (listener != null)
                    listener.checkPost(pendingPost.getId());
            }
        });

        holder.articleApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.approvePost(pendingPost.getId());
            }
        });

        holder.articleDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.deletePost(pendingPost.getId());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView tvPostDate, tvPostOwner, tvGroupName, checkPost;
        ImageView articleApprove, articleDelete;
    }

    /**
     * Each callback gets the id of the PendingPost, not of the Post it wraps.
     */
    public interface OnHandlePostListener {
        void checkPost(String pendingId);

        void approvePost(String pendingId);

        void deletePost(String pendingId);
    }

}
