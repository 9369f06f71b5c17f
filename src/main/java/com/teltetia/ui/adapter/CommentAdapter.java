/*
 * Lists rating entries. Each row shows the comment date, the numeric rating, a star tinted by that
 * rating, and the comment text. getView reads the entry at the given position from the shared
 * list, inflates rating_comment and fills it in, while getItemId returns 0 for every row.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.RatingWithComment;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    Context context;
    ArrayList<RatingWithComment> ratingWithComments;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, ArrayList<RatingWithComment> ratingWithComments) {
        this.context = context;
        this.ratingWithComments = ratingWithComments;
    }

    @Override
    public int getCount() {
        // getCount, getItem and getView all index straight into the list, so positions must lie
        // between 0 and size minus 1.
        return ratingWithComments.size();
    }

    @Override
    public Object getItem(int position) {
        return ratingWithComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RatingWithComment ratingWithComment = ratingWithComments.get(position);
        View commentView = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed view is not consulted; each call inflates rating_comment afresh with no
        // parent.
        commentView = inflater.inflate(R.layout.rating_comment, null);
        TextView comment_date = commentView.findViewById(R.id.date);
        TextView rate = commentView.findViewById(R.id.rate);
        ImageView rate_star = commentView.findViewById(R.id.rate_star);
        TextView commentaire = commentView.findViewById(R.id.commentaire);

        comment_date.setText(ratingWithComment.getComment_date());
        // getRating is boxed: toString gives its digits, so 4 becomes "4", and the switch below
        // unboxes the same value.
        rate.setText(ratingWithComment.getRating().toString());
        // Ratings 1 to 5 each get their own tint. Any other value, such as 0 or 6, leaves the star
        // as the layout defines it, because the row was just inflated.
        switch (ratingWithComment.getRating()) {
            case 1:
                rate_star.setColorFilter(Color.parseColor("#e25953"));
                break;
            case 2:
                rate_star.setColorFilter(Color.parseColor("#ff7700"));
                break;
            case 3:
                rate_star.setColorFilter(Color.parseColor("#ffbf00"));
                break;
            case 4:
                rate_star.setColorFilter(Color.parseColor("#bbd217"));
                break;
            case 5:
                rate_star.setColorFilter(Color.parseColor("#00a050"));
                break;
            default:
                break;
        }
        commentaire.setText(ratingWithComment.getComment());
        return commentView;
    }

    private LayoutInflater getInflater() {
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        return inflater;
    }
}
