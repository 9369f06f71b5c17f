/*
 * Builds the share-target list in ChildrenAndSectionsActivity from three lists set from outside.
 * Position 0 is always a "share with all" row. For a child account the following rows are
 * guardians; otherwise sections fill positions 1..sections.size() and children follow. getCount,
 * getItemViewType, getItem and getView all rely on these same offsets. The lists and the
 * sharedWithAll flag are read only when rows are drawn, so changes appear on the next redraw. Each
 * row reuses the shared_contact_cell layout through ViewHolder.
 */
package com.teltetia.ui.adapter;

import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.Section;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.ChildrenAndSectionsActivity;
import com.teltetia.util.RoundedPicasso;
import com.teltetia.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SharedKidsAdapter extends BaseAdapter {

	private ChildrenAndSectionsActivity context;
	/**
	 * Read only for row 0's marker, and not in the branch that blanks row 0 for teachers.
	 */
	boolean sharedWithAll;
	/**
	 * The three view types match the count returned by getViewTypeCount.
	 */
	public final static int DEFAULT_TYPE = 0, SECTION_TYPE = 1, CHILD_TYPE = 2;

	private LayoutInflater inflater;

	/**
	 * These lists start empty and are replaced, not copied, by the setters, so callers share them
	 * with the adapter.
	 */
	List<Section> sections = new ArrayList<>();
	List<Child> children = new ArrayList<>();
	List<User> guardians = new ArrayList<>();
	/**
	 * Indexed by numeric id modulo 10 when building generated avatars, so it needs at least ten
	 * entries.
	 */
	TypedArray colors;

	public boolean isSharedWithAll() {
		return sharedWithAll;
	}

	public void setSharedWithAll(boolean sharedWithAll) {
		this.sharedWithAll = sharedWithAll;
	}

	public SharedKidsAdapter(ChildrenAndSectionsActivity context) {
		this.context = context;

		colors = context.getResources().obtainTypedArray(R.array.colorsArray);
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public List<Child> getChildren() {
		return children;
	}

	public void setChildren(List<Child> children) {
		this.children = children;
	}

	public List<User> getGuardians() {
		return guardians;
	}

	public void setGuardians(List<User> guardians) {
		this.guardians = guardians;
	}

	private LayoutInflater getInflater() {
		if (inflater == null) {
			this.inflater = LayoutInflater.from(context);
		}
		return this.inflater;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on position and section count. With 2 sections, position 0 is
		// default, 1 and 2 are sections, and 3 onward are children.
		if (position == 0) {
			return DEFAULT_TYPE;
		} else if (position <= sections.size() && sections.size() > 0) {
			return SECTION_TYPE;
		} else {
			return CHILD_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		int count;
		if (context.isChildAccount()) {
			count = guardians.size();
		} else {
			count = children.size() + sections.size();
		}
	  // Adds one for the share-with-all row. Two sections and three children give a count of 6.
	  return count + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return null;
		}
		// A child account maps position p to guardians.get(p - 1). Otherwise children start after
		// the sections: with 2 sections, position 3 maps to children.get(0). Position 0, or an
		// empty relevant list, yields null.
		if (context.isChildAccount()) {
			if (guardians.size() > 0) {
				return guardians.get(position - 1);
			}
		} else {
			if (position <= sections.size() && sections.size() > 0) {
				return sections.get(position - 1);
			}
			else {
				if (children.size() > 0) {
					return children.get(position - sections.size() - 1);
				}
			}
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		boolean newView = false;

		if (view == null) {
			newView = true;
			view = getInflater().inflate(R.layout.shared_contact_cell, null);
		}
		ViewHolder holder = ViewHolder.get(view, newView);

		TextView firstCharacter = (TextView) holder.getViews(R.id.tag);
		ImageView selection = (ImageView) holder.getViews(R.id.selection);
		ImageView avatarField = (ImageView) holder.getViews(R.id.avatarView);
		TextView contactName = (TextView) holder.getViews(R.id.nameField);
		TextView contactType = (TextView) holder.getViews(R.id.typeField);

		// The role line is hidden on every row, which also clears it from recycled views.
		contactType.setVisibility(View.GONE);

		if (position == 0) {
			// When Global reports isO2kids and the current user is a teacher, row 0 is blanked:
			// its marker is made invisible and the header, avatar and name are hidden.
			if ((Global.getInstance().isO2kids()) && (Global.getInstance().getUserManager().getCurrentAccount().getUser().isTeacher())) {
				selection.setVisibility(View.INVISIBLE);
				firstCharacter.setVisibility(View.GONE);
				selection.setImageResource(R.drawable.unselected);
				avatarField.setVisibility(View.GONE);
				contactName.setVisibility(View.GONE);
			} else {
				firstCharacter.setVisibility(View.GONE);
				if (sharedWithAll)
					selection.setImageResource(R.drawable.selected);
				else
					selection.setImageResource(R.drawable.unselected);

				avatarField.setVisibility(View.GONE);
				contactName.setText(context.getString(R.string.share_with_all));
			}
		} else if (context.isChildAccount()){
				User item = (User) getItem(position);

				if (item.isFirstTag()) {
					firstCharacter.setVisibility(View.VISIBLE);
					// The name must be non-empty, or substring(0,1) throws
					// StringIndexOutOfBoundsException.
					firstCharacter.setText(item.getName().substring(0,1).toUpperCase());
				} else {
					firstCharacter.setVisibility(View.GONE);
				}

				if (item.isSelection())
					selection.setImageResource(R.drawable.selected);
				else selection.setImageResource(R.drawable.unselected);

				contactName.setText(item.getName());

				// Get Avatar icon
				avatarField.setVisibility(View.VISIBLE);
				String url = item.getAvatarUrl();
				if ((item.getAvatarUrl() != null) && (item.getAvatarUrl().contains("default"))) {
					url = "https://ui-avatars.com/api/?name=" + (Uri.encode(item.getName())) +
							"&background=" + colors.getString(Integer.parseInt(item.getId()) % 10) + "&color=ffffff";
				}
				Picasso.get().load(url).fit()
						.transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatarField);
			} else if (isSectionItem(position)) {
				Section item = (Section) getItem(position);

				// Only the first section row, at position 1, shows the localized sections header.
				if (position == 1) {
					firstCharacter.setVisibility(View.VISIBLE);
					firstCharacter.setText(context.getString(R.string.sections));
				} else {
					firstCharacter.setVisibility(View.GONE);
				}

				contactName.setText(item.getName());

				// Section avatars are always generated from the name and the numeric id modulo 10,
				// so id 14 picks entry 4. A non-numeric id makes parseInt throw.
				String urlAvatar = "https://ui-avatars.com/api/?name=" + (Uri.encode(item.getName())) + "&background=" + colors.getString(Integer.parseInt(item.getId()) % 10) + "&color=ffffff";
				Picasso.get().load(urlAvatar).fit()
						.transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatarField);
				if (item.isSelection())
					selection.setImageResource(R.drawable.selected);
				else selection.setImageResource(R.drawable.unselected);
			} else {
					Child item = (Child) getItem(position);

					if (item.isFirstTag()) {
						firstCharacter.setVisibility(View.VISIBLE);
						// In the isFamilizzApp build, both the header initial and the displayed
						// name lead with the last name; otherwise they lead with the first name.
						if (Global.getInstance().isFamilizzApp()) {
							firstCharacter.setText(item.getLastname().substring(0,1).toUpperCase());
						} else {
							firstCharacter.setText(item.getFirstname().substring(0,1).toUpperCase());
						}
					} else {
						firstCharacter.setVisibility(View.GONE);
					}

					if (item.isSelection())
						selection.setImageResource(R.drawable.selected);
					else selection.setImageResource(R.drawable.unselected);

					if (Global.getInstance().isFamilizzApp()) {
						contactName.setText(item.getLastname() + " " + item.getFirstname());
					} else {
						contactName.setText(item.getFirstname() + " " + item.getLastname());
					}

					// Get Avatar icon
					avatarField.setVisibility(View.VISIBLE);
					String url = item.getAvatarUrl();
					if ((item.getAvatarUrl() != null) && (item.getAvatarUrl().contains("default"))) {
						// First and last names are encoded separately and joined with "+" in the
						// name parameter.
						url = "https://ui-avatars.com/api/?name=" + Uri.encode(item.getFirstname()) + "+" + Uri.encode(item.getLastname()) + "&background=" + colors.getString(Integer.parseInt(item.getId()) % 10) + "&color=ffffff";
					}
					Picasso.get().load(url).fit()
							.transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatarField);
				}
		return view;
	}

	/**
	 * Returns true for positions 1..sections.size() when sections exist, following the same rule
	 * as getItemViewType.
	 */
	private boolean isSectionItem(int position) {
		return (getItemViewType(position) == SECTION_TYPE);
	}

}
