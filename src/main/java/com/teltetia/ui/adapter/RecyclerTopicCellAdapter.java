/*
 * Shows chat topics in a RecyclerView. Each row has the update date, the name, the latest message,
 * an unread bubble, and up to two participant avatars plus a "+N" counter for the rest. The
 * adapter keeps two lists: topics holds what the rows show and savedTopics holds the full set.
 * add, addAll and clear change both lists, while search filters a copy of savedTopics on a
 * background AsyncTask and writes the result into topics only. A tap opens the messages screen for
 * the topic and, if the topic is unread, marks it read on the server at the same time.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.teltetia.R;
import com.teltetia.data.model.Topic;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MessagesActivity_;
import com.teltetia.util.DateFormats;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.utils.ShapeImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecyclerTopicCellAdapter extends RecyclerView.Adapter<RecyclerTopicCellAdapter.MyViewHolder> {

    /**
     * Request code passed to startForResult when a topic is opened, so the caller can tell when
     * that screen returns.
     */
    private static final int NEED_REFRESH_TOPICS = 101;

    /**
     * Rows currently displayed; search replaces its contents with the matches.
     */
    ArrayList<Topic> topics;
    /**
     * Full unfiltered list that every search starts from, so an empty query restores every topic.
     */
    ArrayList<Topic> savedTopics;
    Context context;
    /**
     * Background colors for generated avatars, indexed by user id modulo 10.
     */
    TypedArray colors;

    /**
     * Holds one row's views. avatarImageViewsmall and white are shown only for a second
     * participant, and fade and counter only when there are three or more.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout dialogRootLayout;
        public ImageView dialogAvatar,fade, avatarImageViewsmall,white;
        public TextView dialogName;
        public TextView dialogDate;
        public TextView dialoglastMessage;
        public ShapeImageView dialoglastMessageAvatar;
        public TextView unreadBuble;
        public TextView counter;

        public MyViewHolder(View view) {
            super(view);
            dialogRootLayout = view.findViewById(R.id.dialogRootLayout);
            dialogAvatar = view.findViewById(R.id.dialogAvatar);
            dialogName = view.findViewById(R.id.dialogName);
            dialogDate = view.findViewById(R.id.dialogDate);
            dialoglastMessage = view.findViewById(R.id.dialogLastMessage);
            dialoglastMessageAvatar = view.findViewById(R.id.dialogLastMessageUserAvatar);
            unreadBuble = view.findViewById(R.id.dialogUnreadBubble);
            counter =  itemView.findViewById(R.id.counter);
            fade =  itemView.findViewById(R.id.fade);
            avatarImageViewsmall =  itemView.findViewById(R.id.avatarImageViewsmall);
            white =  itemView.findViewById(R.id.imageView61);
        }
    }

    public Topic getItem(int pos) {
        // Returns null for any position outside the displayed list instead of throwing.
        if (pos < topics.size() && pos >= 0) {
            return topics.get(pos);
        } else {
            return null;
        }
    }

    public void add(Topic topic) {
        if (topics == null) {
            topics = new ArrayList<Topic>();
        }
        topics.add(topic);
        // Also records the topic in the full list so a later search can find it. savedTopics must
        // already exist, which the constructor and clear ensure.
        savedTopics.add(topic);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists, creating any that are null, and sends no notification.
     */
    public void clear() {
        if (topics == null) {
            topics = new ArrayList<Topic>();
        } else {
            topics.clear();
        }
        if (savedTopics == null) {
            savedTopics = new ArrayList<Topic>();
        } else {
            savedTopics.clear();
        }
    }

    public ArrayList<Topic> getAllTopics() {
        // Returns the full list object itself, not the filtered one.
        return savedTopics;
    }

    /**
     * Filters a copy of savedTopics on a background thread and replaces topics on the main
     * thread. A topic matches when any participant's name contains the query, ignoring case. An
     * empty or null query restores the full list.
     */
    public class SearchUser extends AsyncTask<ArrayList<Topic>, ArrayList<Topic>, ArrayList<Topic>> {
        String search;

        public SearchUser(String search) {
            this.search = search;
        }

        @Override
        protected ArrayList<Topic> doInBackground(ArrayList<Topic>... params) {

            ArrayList<Topic> groups  = new  ArrayList<Topic>();
            groups.clear();

            if (search != null && search.length() > 0) {
                for (Topic topic: params[0]) {
                    // The flag stops a topic from being added once per matching participant. If
                    // two participants both contain "an", the topic still appears once.
                    boolean find_topic = false;
                    for (User user: topic.getParticipants()){
                        // Each participant's name must be non-null. Matching is case-insensitive
                        // because both sides are lower-cased.
                        if (user.getName().toLowerCase().contains(search.toLowerCase()) && !find_topic) {
                            groups.add(topic);
                            find_topic = true;
                        }
                    }
                }
            } else {
                groups.clear();
                // A null or empty query copies every topic through unchanged.
                groups.addAll(params[0]);
            }

            return groups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final ArrayList<Topic> resultTopic) {
            super.onPostExecute(resultTopic);
            // Runs on the main thread, so the displayed list changes and the notify call happen
            // where RecyclerView expects them.
            topics.clear();
            topics.addAll(resultTopic);
            notifyDataSetChanged();
        }
    }

    public void search(String query) {
        // Passes a copy of savedTopics so the background loop never iterates a list that add or
        // addAll may change in the meantime.
        new SearchUser(query).execute(new ArrayList<Topic>(savedTopics));
    }

    public RecyclerTopicCellAdapter(Context context, ArrayList<Topic> topics) {
        this.context = context;
        // Uses the caller's list as the displayed list and copies its contents into savedTopics.
        // topics must be non-null.
        this.topics = topics;
        this.savedTopics = new ArrayList<Topic>();
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
        this.savedTopics.addAll(topics);
    }

    public void addAll(ArrayList<Topic> topics) {
        // Replaces the contents of both lists, so any active search filter is dropped.
        this.topics.clear();
        this.topics.addAll(topics);
        savedTopics.clear();
        savedTopics.addAll(topics);
        // The whole list is replaced, so all rows are refreshed.
        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Topic topic = topics.get(position);

        try {
            // Parses the ISO 8601 updated-at value and shows it in 24-hour form. A parse failure
            // is logged and leaves the date blank.
            Date createdAt = DateFormats.parseISO8601(topic.getUpdatedAt());
            String dateString = DateFormats.format24H(createdAt, true);
            holder.dialogDate.setText(dateString);
        } catch (ParseException e) {
            Log.e("TopicCellAdaptor", "Date format error", e);
            holder.dialogDate.setText(null);
        }
        holder.dialogName.setText(topic.getNameString());
        holder.dialoglastMessage.setText(topic.getRecentContent());
        Log.d("TopicCellAdapter", String.format("topic.isHasRead() %b", topic.isHasRead()));
        // The bubble is visible only for unread topics.
        holder.unreadBuble.setVisibility(topic.isHasRead()?View.INVISIBLE:View.VISIBLE);
        holder.dialogAvatar.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.dialoglastMessageAvatar.setBackgroundColor(Color.parseColor("#ffffff"));
        // Holders are recycled, so the extra-avatar views are hidden first. Without this, a row
        // with one participant could keep the "+N" counter from an earlier row.
        holder.avatarImageViewsmall.setVisibility(View.INVISIBLE);
        holder.white.setVisibility(View.INVISIBLE);
        holder.fade.setVisibility(View.INVISIBLE);
        holder.counter.setVisibility(View.INVISIBLE);

        if (topic != null) {

            if (topic.getParticipants() != null && topic.getParticipants().size() > 0) {
                // Counts participants in order: the first fills the main avatar, the second the
                // small one, and each later one sets the counter to i - 2. Five participants
                // therefore end with "+3".
                Integer i = 0;
                for (User user : topic.getParticipants()) {
                    String url = "";
                    i++;
                    if (i == 1) {
                        url = user.getAvatarUrl();
                        if (user.getAvatarUrl()!= null && user.getAvatarUrl().contains("_default")) {
                             // Replaces a "_default" avatar with a rounded ui-avatars image built
                             // from the encoded name, a background from colors at index id % 10,
                             // and white text. For id "23" that is colors entry 3. The id must
                             // parse as an integer.
                             url = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(user.getName()) + "&background=" + colors.getString((Integer.parseInt(user.getId()) % 10)) + "&color=ffffff";
                        }
                        // Glide loads the image at 200 by 200, crops it to a circle, and shows the
                        // rounded default drawable until loading finishes.
                        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.avatar_default_rounded).override(200, 200).circleCrop()).into(holder.dialogAvatar);
                    }

                    if (i == 2) {
                        url = user.getAvatarUrl();
                        holder.avatarImageViewsmall.setVisibility(View.VISIBLE);
                        holder.white.setVisibility(View.VISIBLE);
                        if (user.getAvatarUrl() != null && user.getAvatarUrl().contains("_default")) {
                            url = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(user.getName()) + "&background=" + colors.getString((Integer.parseInt(user.getId()) % 10)) + "&color=ffffff";
                        }
                        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.avatar_default_rounded).override(200, 200).circleCrop()).into(holder.avatarImageViewsmall);
                    }

                    if (i > 2) {
                        holder.fade.setVisibility(View.VISIBLE);
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.counter.setText("+"+(i - 2));
                    }
                }
            }

            if (topic.getMessages() != null && topic.getMessages().size() > 0){
            // The first message's author supplies the last-message avatar, with the same
            // "_default" substitution.
            String url =  topic.getMessages().get(0).getAuthor().getAvatarUrl();
                if (topic.getMessages().get(0).getAuthor().getAvatarUrl()!= null && topic.getMessages().get(0).getAuthor().getAvatarUrl().contains("_default")) {
                    url = "https://ui-avatars.com/api/?rounded=true&name=" + Uri.encode(topic.getMessages().get(0).getAuthor().getName()) + "&background=" + colors.getString((Integer.parseInt(topic.getMessages().get(0).getAuthor().getId()) % 10)) + "&color=ffffff";
                }

                Picasso.get().load(url).placeholder(R.drawable.avatar_default)
                        .transform(new RoundedPicasso()).into(holder.dialoglastMessageAvatar);
            }
        }

        holder.dialogRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Start messaging activity with selected Topic detail and recipients list

                if (!topic.isHasRead()) {
                    // The read request runs asynchronously while the messages screen opens at
                    // once. On success the topic is flagged read and every row rebinds so its
                    // bubble hides; a failure is ignored.
                    Global.getInstance().getRestClient().markTopicAsRead(new JsonArray(), topic.getId()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                topic.setHasRead(true);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable throwable) {
                        }
                    });
                    MessagesActivity_.intent(context)
                            .id(topic.getId())
                            .recipients(topic.getParticipants())
                            .startForResult(NEED_REFRESH_TOPICS);
                } else {
                    // A topic that is already read opens the same screen without a server call.
                    MessagesActivity_.intent(context)
                            .id(topic.getId())
                            .recipients(topic.getParticipants())
                            .startForResult(NEED_REFRESH_TOPICS);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // topics must be non-null.
        return topics.size();
    }


}
