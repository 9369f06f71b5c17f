/*
 * Shows Topic items in topic_cell rows, each with date, name, recent content, read and reply icons
 * and a message count. Child views are looked up through the shared ViewHolder utility, and
 * getTopics copies the adapter's current items out into a new list.
 */
package com.teltetia.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Topic;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.util.DateFormats;
import com.teltetia.util.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;

public class TopicCellAdapter extends ArrayAdapter<Topic> {

    private MainActivity context;
    private LayoutInflater inflater;

    public TopicCellAdapter(MainActivity context, ArrayList<Topic> topics) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // built-in view creation is not used.
        super(context, 0);
        this.context = context;
        if (topics != null) {
            // ArrayAdapter.addAll copies the elements into the adapter's own storage, so later
            // changes to the caller's list are not reflected here.
            addAll(topics);
        }
    }

    /**
     * The inflater is created on first use and then reused.
     */
    private LayoutInflater getInflate() {
        if (inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Topic topic = getItem(position);
        // convertView is null only when the list has no row to recycle; in that case a row is
        // inflated, and isNew is passed along to ViewHolder.get.
        boolean isNew = convertView == null;
        if (isNew) {
            // With a null root, the layout's root LayoutParams are not resolved against the
            // parent.
            convertView = getInflate().inflate(R.layout.topic_cell, null);
        }
        ViewHolder h = ViewHolder.get(convertView, isNew);
        TextView date = (TextView) h.getViews(R.id.date);
        TextView name = (TextView) h.getViews(R.id.name);
        TextView content = (TextView) h.getViews(R.id.content);
        ImageView readIcon = (ImageView) h.getViews(R.id.readIcon);
        ImageView replyIcon = (ImageView) h.getViews(R.id.replyIcon);
        TextView cntFd = (TextView) h.getViews(R.id.countField);
        try {
            // updatedAt is parsed as ISO 8601 and then formatted by format24H; on a ParseException
            // the text is cleared so a recycled row does not keep an earlier topic's date.
            date.setText(DateFormats.format24H(DateFormats.parseISO8601(topic.getUpdatedAt()), true));
        } catch (ParseException e) {
            Log.e("TopicCellAdaptor", "Date format error", e);
            date.setText(null);
        }
        name.setText(topic.getNameString());
        content.setText(topic.getRecentContent());
        Log.d("TopicCellAdapter", String.format("topic.isHasRead() %b", topic.isHasRead()));
        // Each icon is visible when the condition is false (unread, or no reply); INVISIBLE keeps
        // its space, so the row layout does not shift.
        readIcon.setVisibility(topic.isHasRead() ? View.INVISIBLE : View.VISIBLE);
        replyIcon.setVisibility(topic.hasReply() ? View.INVISIBLE : View.VISIBLE);
        cntFd.setText(String.valueOf(topic.getMessagesCount()));
        return convertView;
    }

    public ArrayList<Topic> getTopics() {
        // Builds a new list sized to the current count and filled in adapter order.
        ArrayList<Topic> topics = new ArrayList<>(getCount());
        for (int i = 0; i < getCount(); i++) {
            topics.add(getItem(i));
        }
        return topics;
    }
}
