/*
 * Binds a list of rating entries to list rows, one rating_comment layout per entry. getView reads
 * the entry at the given position and fills the date, comment, numeric rating, guardian name and
 * question fields. It then tints the star image according to the rating value. Each call inflates
 * a fresh row, so a returned row only ever holds the data of its own entry.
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

public class SchoolAdvisorListDetailsAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the list the caller
	 * passed in.
	 */
	ArrayList<RatingWithComment> ratingWithComments;
	private LayoutInflater inflater;

	public SchoolAdvisorListDetailsAdapter(Context context, ArrayList<RatingWithComment> ratingWithComments) {
		this.context = context;
		this.ratingWithComments=ratingWithComments;
	}
	

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup group) {
		// Position must lie in 0..size-1, or ArrayList.get throws IndexOutOfBoundsException.
		RatingWithComment ratingWithComment = ratingWithComments.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.rating_comment, null);

		TextView date = (TextView) rowView.findViewById(R.id.date);
		ImageView rate_star = (ImageView) rowView.findViewById(R.id.rate_star);
		TextView commentaire = (TextView) rowView.findViewById(R.id.commentaire);
		TextView rate = (TextView) rowView.findViewById(R.id.rate);
		TextView parent = (TextView) rowView.findViewById(R.id.parent);
		TextView question = (TextView) rowView.findViewById(R.id.question);

		date.setText(ratingWithComment.getComment_date());
		commentaire.setText(ratingWithComment.getComment());
		// Concatenating with "" turns the rating into text, because TextView.setText(int) would
		// instead treat the number as a string resource id.
		rate.setText(""+ratingWithComment.getRating());
		parent.setText(ratingWithComment.getGardian_name());
		question.setText(ratingWithComment.getQuestion());

		// Ratings 1 to 5 each get their own tint, from the first listed colour at 1 to the last at
		// 5. Any other value, such as 0, leaves the star as the layout draws it. For example, a
		// rating of 3 applies the third filter.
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
		}

		return rowView;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			this.inflater = LayoutInflater.from(context);
		}
		return this.inflater;
	}
}
