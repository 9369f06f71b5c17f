/*
 * Binds schools into item_rating_school rows showing each school's name, its count of rated
 * comments and its average rating, with a star tinted by the average's leading digit.
 * getSchoolInos adds a bounds-checked lookup by position, returning null instead of throwing. A
 * null entry in the list still produces a row, but its inner layout is hidden. Every getView call
 * inflates a new row from the layout.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.SchoolAdvisorSchool;

import java.util.ArrayList;

public class SchoolAdvisorListSchoolAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference, not copied; every lookup, including getSchoolInos, reads this list.
	 */
	ArrayList<SchoolAdvisorSchool> schools;
	private LayoutInflater inflater;

	public SchoolAdvisorListSchoolAdapter(Context context,
			ArrayList<SchoolAdvisorSchool> schools) {
		this.context = context;
		this.schools = schools;
	}

	@Override
	public int getCount() {
		return schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns null for a negative position or one at or past the end; getItem would throw in those
	 * cases. A null Integer argument throws NullPointerException when it is unboxed for the
	 * comparison.
	 */
	public SchoolAdvisorSchool getSchoolInos(Integer position) {

		if ((position >= 0) && (position < schools.size())) {
			SchoolAdvisorSchool school = schools.get(position);
			return school;
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolAdvisorSchool school = schools.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_rating_school, null);

		LinearLayout layout = (LinearLayout) rowView
				.findViewById(R.id.layout);

		TextView content = (TextView) rowView.findViewById(R.id.content);
		ImageView rate_star = (ImageView) rowView
				.findViewById(R.id.rate_star);

		TextView nbrnote = (TextView) rowView.findViewById(R.id.nbrnote);
		TextView rate = (TextView) rowView.findViewById(R.id.rate);

		// A null entry keeps its slot in the list, so positions stay aligned, but hiding the
		// layout makes the row show nothing.
		if (school == null) {
			layout.setVisibility(View.GONE);
		} else {
			content.setText(school.getName());
			// A null count is shown as "0" rather than the "null" that concatenation would
			// produce.
			if (school.getRatings_with_comment_count() != null) {
				nbrnote.setText(""+school.getRatings_with_comment_count());
			} else {
				nbrnote.setText("0");
			}
			rate.setText(school.getRatings_average());
			// Only the first character is parsed. "3.75" gives level 3 and the third tint, while
			// "10" would give level 1.
			if ((school.getRatings_average()!= null) && (school.getRatings_average().length() >= 1)) {
				int rateLevel = Integer.parseInt(school.getRatings_average()
						.substring(0, 1));
				// Levels outside 1..5 leave the star as the layout draws it.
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
