/*
 * Binds guardian rating summaries into item_rating_school rows, one per guardian in the list. Each
 * row shows the guardian's name, the number of comments and the average rating as text. The star
 * image is tinted by the leading digit of the average, using the same five-step mapping as the
 * other rating adapters. A row is inflated fresh on every getView call and filled from the
 * guardian at that position.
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
import com.teltetia.data.model.SchoolAdvisorGuardian;

import java.util.ArrayList;

public class SchoolAdvisorListParentAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all read this same list.
	 */
	ArrayList<SchoolAdvisorGuardian> guardians;
	private LayoutInflater inflater;

	public SchoolAdvisorListParentAdapter(Context context,
			ArrayList<SchoolAdvisorGuardian> guardians) {
		this.context = context;
		this.guardians = guardians;
	}

	@Override
	public int getCount() {
		return guardians.size();
	}

	@Override
	public Object getItem(int position) {
		return guardians.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolAdvisorGuardian guardian = guardians.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_rating_school, null);

		TextView content = (TextView) rowView.findViewById(R.id.content);
		ImageView rate_star = (ImageView) rowView
				.findViewById(R.id.rate_star);

		TextView nbrnote = (TextView) rowView.findViewById(R.id.nbrnote);
		TextView rate = (TextView) rowView.findViewById(R.id.rate);

		content.setText(guardian.getName());
		// A null comment count is shown as "0". Without this branch the concatenation below would
		// display the text "null".
		if (guardian.getComments_count() != null) {
			nbrnote.setText(""+guardian.getComments_count());
		} else {
			nbrnote.setText("0");
		}
		// setText(int) would treat a number as a resource id, so the average is first turned into
		// text by concatenation.
		rate.setText(""+guardian.getAverage_rating());
		// Only the first character of the average is parsed, so "4.6" gives level 4; a non-digit
		// first character makes parseInt throw. A null average leaves the star uncoloured.
		if (guardian.getAverage_rating() != null
				&& guardian.getAverage_rating().length() >= 1) {
			int rateLevel = Integer.parseInt(guardian.getAverage_rating()
					.substring(0, 1));
			// Levels 1 to 5 pick tints in ascending order, and any other leading digit leaves the
			// star untinted. For example, "0.8" gives level 0 and no tint, while "5.0" gives the
			// fifth tint.
			switch (rateLevel) {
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
