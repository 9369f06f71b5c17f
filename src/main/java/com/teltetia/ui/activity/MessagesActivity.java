/*
 * Shares the conversation's state between the input listener and the network callbacks. id chooses
 * between creating a topic and replying, and page holds the next page to fetch. loading, noMore
 * and creating stop overlapping or pointless requests. The recipient picker is opened by
 * contactsDetail and its answer comes back through onActivityResult. Loaded pages and pushed
 * messages all go into one adapter, which setAdapter replaces when a topic gets its id. The static
 * anyInstanceRunning flag is set in onResume and cleared in onPause.
 */
package com.teltetia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teltetia.R;
import com.teltetia.data.model.Message;
import com.teltetia.data.model.PushNotification;
import com.teltetia.data.model.Topic;
import com.teltetia.data.model.User;
import com.teltetia.ui.adapter.MessageRecyclerAdapter;
import com.teltetia.util.DateFormats;
import com.teltetia.util.JsonBuilder;
import com.stfalcon.chatkit.messages.MessageInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One conversation of the topics API. With a topic id it pages the messages (newest page first,
 * older pages on pull-down) and sends replies; without one, the first message creates the topic
 * for the chosen recipients. Any sent message sets RESULT_OK so the topic list refreshes.
 */
public class MessagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that pairs the recipient picker with its answer in onActivityResult.
     */
    private static final int SELECT_RECIPIENTS = 102;
    /**
     * Static, so every instance writes to the same flag; it holds whatever the last resume or
     * pause set.
     */
    private static boolean anyInstanceRunning;

    /**
     * Topic id; null until a topic exists. It decides whether typed text creates a topic or is
     * sent as a reply, and whether pages can be loaded.
     */
    String id;
    /**
     * Not null once init has run; it is replaced whole by the picker result or by the participants
     * of a created topic.
     */
    ArrayList<User> recipients;

    Toolbar toolbar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    MessageInput input;
    ProgressBar progressBar;
    ViewGroup mainLayout;
    LinearLayout childlayout;
    LinearLayout contactsDetail;
    RelativeLayout eventAction;
    FloatingActionButton floatingActionButton;
    TextView shareContacts;

    private MessageRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request. It starts at 1 and grows only after a non-empty page; createTopic sets
     * it to 2.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty and never cleared, so later pull-downs only stop the
     * spinner.
     */
    private boolean noMore;
    /**
     * True while a page request is in flight; loadMessages returns at once while it is set.
     */
    private boolean loading;
    /**
     * True while newTopic is in flight, so text typed meanwhile is refused instead of starting a
     * second topic.
     */
    private boolean creating;

    public static boolean isAnyInstanceRunning() {
        return anyInstanceRunning;
    }

    /**
     * Reads id and recipients as they stand when it runs, and uses the view fields, which must
     * already be bound.
     */
    void init() {
        if (actionBar != null) {
            actionBar.hide();
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        boolean scheduleVideoCall = false;
        // Only when no recipients were given and the extras carry scheduleCall: a single recipient
        // is built from userID and savedUserName. Boolean.TRUE.equals makes a missing or
        // non-Boolean videocall extra count as false.
        if (recipients == null && extras != null && extras.containsKey("scheduleCall")) {
            User callee = new User();
            callee.setId((String) extras.getSerializable("userID"));
            callee.setName((String) extras.getSerializable("savedUserName"));
            recipients = new ArrayList<>();
            recipients.add(callee);
            scheduleVideoCall = Boolean.TRUE.equals(extras.getSerializable("videocall"));
        }
        // The event action shows only on that scheduled-call path with videocall true.
        eventAction.setVisibility(scheduleVideoCall ? View.VISIBLE : View.GONE);
        eventAction.setOnClickListener(v -> startActivity(new Intent(this, PlanificationActivity.class).putExtra("video", true)));
        // Keeps recipients non-null for showRecipients, the input listener and contactsDetail,
        // which all iterate or test it.
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        showRecipients();

        layoutManager = new LinearLayoutManager(this);
        // Rows fill from the bottom, so the newest message sits next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty; loadMessages inserts its pages into this adapter's list.
        setAdapter(new ArrayList<>());
        swipeRefresh.setOnRefreshListener(this);

        // The listener returns true only when the text is handed to createTopic or send; each
        // false return refuses the text.
        input.setInputListener(text -> {
            // Text that is empty or only whitespace is ignored.
            if (TextUtils.isEmpty(text.toString().trim())) {
                return false;
            }
            if (id == null) {
                if (creating) {
                    return false;
                }
                // With nobody to write to, the picker opens and the text is not sent.
                if (recipients.isEmpty()) {
                    contactsDetail();
                    return false;
                }
                createTopic(text.toString());
            } else {
                send(text.toString());
            }
            return true;
        });

        // An open topic loads its first page behind the progress bar; a new one with no recipients
        // opens the picker at once.
        if (id != null) {
            progressBar.setVisibility(View.VISIBLE);
            loadMessages();
        } else if (recipients.isEmpty()) {
            contactsDetail();
        }
    }

    /**
     * A new adapter is built every time, carrying the current user and the id as it is now; after
     * createTopic this hands it the new topic id.
     */
    private void setAdapter(ArrayList<Message> messages) {
        adapter = new MessageRecyclerAdapter(this, messages, userManager.getCurrentAccount().getUser(), id);
        recyclerView.setAdapter(adapter);
    }

    private void showRecipients() {
        // Joins the names with ", ", e.g. recipients Ann and Bob give "Ann, Bob"; with none, the
        // title and label fall back to their generic strings.
        String names = "";
        for (User user : recipients) {
            names += (names.isEmpty() ? "" : ", ") + user.getName();
        }
        toolbar.setTitle(names.isEmpty() ? getString(R.string.messages) : names);
        shareContacts.setText(names.isEmpty() ? getString(R.string.add_recipients) : names);
    }

    /**
     * A new conversation picks its recipients; an open one lists its participants.
     */
    void contactsDetail() {
        // EDITABLE is true only while no topic exists.
        Intent intent = new Intent(this, ContactsSharedActivity.class)
                .putParcelableArrayListExtra(ContactsSharedActivity.RECIPIENTS, recipients)
                .putExtra(ContactsSharedActivity.EDITABLE, id == null);
        startActivityForResult(intent, SELECT_RECIPIENTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other result code, leaves the recipients as they were.
        if (requestCode == SELECT_RECIPIENTS && resultCode == RESULT_OK && data != null) {
            recipients = data.getParcelableArrayListExtra(ContactsSharedActivity.RECIPIENTS);
            showRecipients();
        }
    }

    @Override
    public void onRefresh() {
        // With no topic or no older pages there is nothing to fetch, so only the spinner is
        // stopped.
        if (id == null || noMore) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        loadMessages();
    }

    /**
     * Pages come newest first; each is reversed and put before the messages already shown.
     */
    private void loadMessages() {
        // A second call while one is in flight returns at once; the pending callback stops the
        // spinner.
        if (loading) {
            return;
        }
        loading = true;
        restClient.getMessages(id, page).enqueue(new Callback<ArrayList<Message>>() {
            @Override
            public void onResponse(Call<ArrayList<Message>> call, Response<ArrayList<Message>> response) {
                // Loading and both indicators are cleared first, whatever the outcome.
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                ArrayList<Message> older = response.body();
                if (!response.isSuccessful() || older == null) {
                    Snackbar.make(mainLayout, R.string.error_network, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // An empty page means there is nothing older; page is not advanced.
                if (older.isEmpty()) {
                    noMore = true;
                    return;
                }
                // Pages arrive newest first, e.g. [m10, m9, m8]; reversed to [m8, m9, m10] and
                // inserted at index 0, they keep the list oldest at top, newest at bottom.
                Collections.reverse(older);
                // Inserts straight into the adapter's own list, so notifyItemRangeInserted must
                // follow.
                List<Message> shown = adapter.getsArrayList();
                shown.addAll(0, older);
                adapter.notifyItemRangeInserted(0, older.size());
                // Only for the first page: scroll to the newest message and mark the topic read
                // with an empty JSON array; that result is ignored.
                if (page == 1) {
                    recyclerView.scrollToPosition(shown.size() - 1);
                    restClient.markTopicAsRead(new JsonArray(), id).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                        }
                    });
                }
                // Advanced only after a successful non-empty page, so a failed request retries the
                // same page.
                page++;
            }

            @Override
            public void onFailure(Call<ArrayList<Message>> call, Throwable t) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Snackbar.make(mainLayout, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the message at once with the current user as author and a GMT timestamp, then passes
     * it and its row position to the adapter's sendMessage.
     */
    private void send(String content) {
        Message message = new Message();
        message.setContent(content);
        message.setAuthor(userManager.getCurrentAccount().getUser());
        message.setUpdatedAt(DateFormats.gmtFormat(new Date()));
        adapter.add(message);
        // Read after add, so it is the index of the new last row.
        int position = adapter.getItemCount() - 1;
        recyclerView.scrollToPosition(position);
        adapter.sendMessage(message, position);
        // The caller is told a message went out so its topic list refreshes.
        setResult(RESULT_OK);
    }

    private void createTopic(String content) {
        // Participant ids are taken from the chosen recipients, in their order.
        JsonArray ids = new JsonArray();
        for (User user : recipients) {
            ids.add(new JsonPrimitive(user.getId()));
        }
        JsonObject json = new JsonBuilder("topic")
                .put("participant_ids", ids)
                .put("content", content)
                .toJson();
        progressBar.setVisibility(View.VISIBLE);
        // Set before the request and cleared in both callbacks.
        creating = true;
        restClient.newTopic(json).enqueue(new Callback<Topic>() {
            @Override
            public void onResponse(Call<Topic> call, Response<Topic> response) {
                progressBar.setVisibility(View.GONE);
                creating = false;
                Topic topic = response.body();
                if (!response.isSuccessful() || topic == null) {
                    Snackbar.make(mainLayout, R.string.error_network, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // From here on, the input sends replies and pull-down loads pages.
                id = topic.getId();
                // The server's participant list replaces the picked recipients only when it is
                // non-empty.
                if (topic.getParticipants() != null && !topic.getParticipants().isEmpty()) {
                    recipients = topic.getParticipants();
                    showRecipients();
                }
                // A null message list counts as empty; it is reversed into the same oldest-first
                // order as loaded pages, and the adapter is rebuilt so it holds the new id.
                ArrayList<Message> messages = topic.getMessages() != null ? topic.getMessages() : new ArrayList<>();
                Collections.reverse(messages);
                setAdapter(messages);
                // The topic's own messages stand in for page 1, so the next pull-down asks for
                // page 2.
                page = 2;
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(Call<Topic> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                creating = false;
                Snackbar.make(mainLayout, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A message pushed for this conversation is appended at the bottom.
     */
    void messageReceived(PushNotification pushNotification) {
        // Drops the push when no topic exists yet or it belongs to another topic.
        if (pushNotification == null || id == null || !id.equals(pushNotification.getTopic_id())) {
            return;
        }
        Message message = new Message();
        message.setContent(pushNotification.getMessage());
        message.setUpdatedAt(pushNotification.getUpdate_at());
        // The author gets only a name and an avatar from the push, and no id.
        User author = new User();
        author.setName(pushNotification.getAuthor_name());
        author.setAvatarUrl(pushNotification.getAvatarUrl());
        message.setAuthor(author);
        adapter.add(message);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        anyInstanceRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        anyInstanceRunning = false;
    }
}
