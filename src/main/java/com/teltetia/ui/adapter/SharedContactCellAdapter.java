/*
 * Renders users as contact rows for ContactsSharedActivity: an optional letter header, a selection
 * marker, the name, a role line and a rounded avatar loaded by Picasso. Header letters come from
 * last names, and getLastItemLetter reports the letter of the final row. A user whose avatar URL
 * contains "default" gets a generated avatar instead. Its background comes from a resource colour
 * array, chosen by the numeric id modulo 10. Row views are recycled through ViewHolder, so every
 * field is reset on each call.
 */
package com.teltetia.ui.adapter;

import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.User;
import com.teltetia.ui.activity.ContactsSharedActivity;
import com.teltetia.util.RoundedPicasso;
import com.teltetia.util.ViewHolder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SharedContactCellAdapter extends ArrayAdapter<User> {

    private ContactsSharedActivity context;
    private LayoutInflater inflater;
    /**
     * Indexed 0..9 by numeric id modulo 10, so colorsArray needs at least ten entries.
     */
    TypedArray colors;

    public SharedContactCellAdapter(ContactsSharedActivity context,
                                    ArrayList<User> contacts) {
        super(context, 0);
        this.context = context;
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
        // A null contact list leaves the adapter empty rather than failing.
        if (contacts != null)
            addAll(contacts);
    }


    private LayoutInflater getInflater() {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
        return this.inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boolean newView = false;

        if (convertView == null) {
            newView = true;
            convertView = getInflater().inflate(R.layout.shared_contact_cell, null);
        }
        ViewHolder holder = ViewHolder.get(convertView, newView);

        TextView firstCharacter = (TextView) holder.getViews(R.id.tag);
        ImageView selection = (ImageView) holder.getViews(R.id.selection);
        CircleImageView avatarField = (CircleImageView) holder.getViews(R.id.avatarView);
        TextView contactName = (TextView) holder.getViews(R.id.nameField);
        TextView contactType = (TextView) holder.getViews(R.id.typeField);

        User item = getItem(position);

        // Only users flagged as first of their letter group show the header. Hiding it for the
        // others matters because a recycled view may still show a previous row's header.
        if (item.isFirstTag()) {
            firstCharacter.setVisibility(View.VISIBLE);
            // The header letter is the first letter of the last name; an empty last name gives
            // an empty header.
            firstCharacter.setText(item.getLastname().substring(0, Math.min(1, item.getLastname().length())));
        } else {
            firstCharacter.setVisibility(View.GONE);
        }

        if (item.isSelection())
            selection.setImageResource(R.drawable.selected);
        else selection.setImageResource(R.drawable.unselected);

        contactName.setText(item.getName());

        // Reset to visible on each call, since a recycled row keeps whatever visibility it had
        // before.
        contactType.setVisibility(View.VISIBLE);
        String type = item.getPosition();
        // A user with no position shows an empty role line.
        if (type == null)
            contactType.setText("");
        else {
            type = context.upperCaseResourcesString(type);
            // For a guardian with children, the line joins the type, the localized "of" string and
            // the children string, with spaces between them.
            if (item.isGuardianAndHasChildren()) {
                String kidsString = item.getChildrenString();
                contactType.setText(type + " " + context.getResources().getString(R.string.of) + " " + kidsString);
            } else
                contactType.setText(type);
        }

        // Get Avatar icon
        String url = item.getAvatarUrl();
        // The generated URL encodes the user's name. The background index is the numeric id modulo
        // 10, so id 23 picks entry 3. The id must parse as an integer or parseInt throws
        // NumberFormatException. URLs without "default" are passed to Picasso unchanged.
        if ((item.getAvatarUrl() != null) && (item.getAvatarUrl().contains("default"))) {
            url = "https://ui-avatars.com/api/?name=" + (Uri.encode(item.getName())) +
                    "&background=" + colors.getString(Integer.parseInt(item.getId()) % 10) + "&color=ffffff";
        }
        avatarField.setVisibility(View.VISIBLE);
        Picasso.get().load(url).fit()
                .transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatarField);
        return convertView;

    }

    /**
     * Returns the first letter of the last row's last name. It returns "" when the adapter is
     * empty or that last name is empty.
     */
    public String getLastItemLetter() {
        if (getCount() != 0) {
            User last = getItem(getCount() - 1);
            return last.getLastname().substring(0, Math.min(1, last.getLastname().length()));
        }
        return "";
    }
}
