/*
 * Lists Viewers with a round avatar, full name and optional job. When a viewer has no usable
 * avatar URL but has both names, an initials avatar URL is built for the public ui-avatars
 * service. Its background color comes from colorsArray, indexed by the viewer's numeric id, or by
 * the gender code when there is no id, modulo 10.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.data.model.Viewers;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewerAdapter extends RecyclerView.Adapter<ViewerAdapter.ViewHolder> {

    ArrayList<Viewers> viewers;
    TypedArray colors;
    Context context;

    public ViewerAdapter(ArrayList<Viewers> viewers, Context context) {

        // The items are copied into a new list, so later changes to the caller's list are not
        // shown; null gives an empty list.
        this.viewers= new ArrayList<>();
        if (viewers!=null){
            this.viewers.addAll(viewers);
        }
        this.context = context;
        // Read with getString at index id % 10, so for non-negative ids the array needs ten
        // entries.
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewer, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Viewers item = viewers.get(position);
        String avatar_url=item.getAvatar_url();
        // The reaction icon is hidden on every bind.
        holder.reaction.setVisibility(View.INVISIBLE);
        String ids = item.getId();
        // With a null or empty id, the string form of the gender code is used as the color key
        // instead.
        if (item.getId() == null || item.getId().isEmpty()) {
            ids = "" + item.getGender_cd();
        }
        // Without a real avatar, use a generated initials avatar
        if (((item.getAvatar_url() == null || item.getAvatar_url().equals("")) ||
                (item.getAvatar_url() != null && item.getAvatar_url().contains("_default")) ||
                (item.getAvatar_url() != null && item.getAvatar_url().contains("cover")))
                && item.getFirstname() != null && item.getLastname() != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric key. Example: id
            // "23" gives 23 % 10 = 3, so color entry 3 is used. Each name is URL-encoded and the
            // two are joined with "+".
            avatar_url = "https://ui-avatars.com/api/?name=" + Uri.encode(item.getFirstname()) + "+" + Uri.encode(item.getLastname())
                    + "&background=" + colors.getString(Integer.parseInt(ids) % 10) + "&color=ffffff";
        }
        // Only reached when there is no URL and no pair of names to build one; the avatar is then
        // removed from the layout.
        if (avatar_url == null || avatar_url.equals("")) {
            holder.avatar.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            // fit() scales to the view's bounds, RoundedPicasso rounds the image, and the
            // placeholder shows while loading.
            Picasso.get().load(avatar_url).fit().transform(new RoundedPicasso()).
                    placeholder(R.drawable.avatar_default_rounded).into(holder.avatar);
        }

        // With either name missing, the TextView keeps whatever a recycled row last showed.
        if (item.getFirstname() != null && item.getLastname() != null) {
            holder.name.setText(item.getFirstname()+" "+item.getLastname());
        }
        // An empty job is treated like null, and GONE frees its space.
        if (item.getJob() != null && !item.getJob().isEmpty()) {
            holder.job.setVisibility(View.VISIBLE);
            holder.job.setText(item.getJob());
        } else {
            holder.job.setVisibility(View.GONE);
        }

    }
    @Override
    public int getItemCount() {
        // A null list is replaced with an empty one before counting.
        if (viewers == null)
            viewers = new ArrayList<>();
        return viewers.size();
    }
    /**
     * Views are looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar,reaction;
       TextView job,name;
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            reaction=itemView.findViewById(R.id.reaction);
            job=itemView.findViewById(R.id.job);

        }
    }
}
