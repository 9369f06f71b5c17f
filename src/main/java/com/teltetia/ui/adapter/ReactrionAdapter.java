/*
 * Shows the users who reacted, one row each, with a round avatar, the full name and an icon for
 * the reaction type. The constructor copies the given list, so later changes to the caller's list
 * do not show here. Avatar URLs containing _default are swapped for a generated one from an
 * external avatar service, coloured by row position from colorsArray.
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
import com.teltetia.data.model.like.UserReaction;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReactrionAdapter  extends RecyclerView.Adapter<ReactrionAdapter.ViewHolder> {

    /**
     * Owned copy of the reactions; stays empty for a null input list.
     */
    ArrayList<UserReaction> viewers = new ArrayList<>();
    Context context;
    /**
     * Colour strings from colorsArray; only the first ten entries are used.
     */
    TypedArray colors;

    public ReactrionAdapter(ArrayList<UserReaction> viewersList, Context mContext) {

        if(viewersList != null)
            viewers.addAll(viewersList);
        this.context = mContext;
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewer, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserReaction user = viewers.get(position);

        // The URL stays null when the user or any part of the avatar chain is missing.
        String Url = null;
        if (user != null && user.getUser() != null && user.getUser().getAvatar() != null
                && user.getUser().getAvatar().getAvatar() != null)
            Url = user.getUser().getAvatar().getAvatar().getUrl();

        // The icon is always made visible. A type other than 1, 2 or 3 leaves it without a
        // drawable.
        holder.reaction.setVisibility(View.VISIBLE);
        // Cleared first because holders are recycled; otherwise a row could keep the icon of the
        // row bound before it.
        holder.reaction.setImageDrawable(null);

        if(user != null){

            // The reaction is read from a public field; types are exclusive, so at most one of the
            // checks below sets a drawable.
            if(user.reaction != null && user.reaction.getReaction_type() != null) {

                if(user.reaction.getReaction_type() == 1){
                    holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.jaime));
                }

                if(user.reaction.getReaction_type() == 2){
                    holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.pouce));
                }

                if(user.reaction.getReaction_type() == 3){
                    holder.reaction.setImageDrawable(context.getResources().getDrawable(R.drawable.rire233));
                }
            }

            if (Url != null) {
                if (Url.contains("_default")) {
                    if (user.getUser().getFirstname() != null && user.getUser().getLastname() != null) {
                        // The colour follows the row, not the user, e.g. row 12 uses entry 2;
                        // without both names the _default URL is loaded unchanged.
                        Url = "https://ui-avatars.com/api/?name=" + Uri.encode(user.getUser().getFirstname()) + "+" + Uri.encode(user.getUser().getLastname()) + "&background=" + colors.getString((position) % 10) + "&color=ffffff";
                    }
                }
            }
            // Picasso shows the placeholder when Url is null, and fit() scales the image to the
            // avatar view's size.
            Picasso.get().load(Url).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar);

            // Without both names the name text is cleared.
            if(user.getUser() != null && user.getUser().getFirstname() != null && user.getUser().getLastname() != null)
                holder.name.setText(user.getUser().getFirstname()+" "+user.getUser().getLastname());
            else
                holder.name.setText("");

        }
    }

    @Override
    public int getItemCount() {
        if(viewers == null)
            viewers = new ArrayList<>();

        return viewers.size();
    }

    /**
     * Holds the avatar, reaction icon and name views of one item_viewer row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar, reaction;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            reaction = itemView.findViewById(R.id.reaction);
        }
    }

}
