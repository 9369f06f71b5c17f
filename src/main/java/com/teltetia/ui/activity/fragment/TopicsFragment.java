package com.teltetia.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.teltetia.R;
import com.teltetia.data.model.Message;
import com.teltetia.data.model.PushNotification;
import com.teltetia.data.model.Topic;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MessagesActivity_;
import com.teltetia.ui.adapter.RecyclerTopicCellAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Reloadable {

    public static final String TOPICS = "TOPICS";
    public static final String LIST_VIEW_INSTANCE_STATE = "LIST_VIEW_INSTANCE_STATE";
    private static final int NEED_REFRESH_TOPICS = 101;

    ShimmerRecyclerView recyclerView;
    LinearLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    SearchView search;

    ImageView filter;

    RecyclerTopicCellAdapter recyclerAdapter;
    Boolean hideShimmer = false;

    void messageReceived(PushNotification messageWithPath) {

        String topicsSearch = messageWithPath.getTopic_id();
        for (int i = 0; i < recyclerAdapter.getItemCount(); i++) {

            Topic topic = recyclerAdapter.getItem(i);

            if (topicsSearch != null && topic != null && (topicsSearch.equals(topic.getId()))) {
                topic.setHasRead(false);
                topic.setMessagesCount(topic.getMessagesCount() + 1);

                Message m = new Message();
                m.setContent(messageWithPath.getMessage());
                m.setUpdatedAt(messageWithPath.getUpdate_at());
                User user = new User();
                user.setName(messageWithPath.getAuthor_name());
                user.setAvatarUrl(messageWithPath.getAvatarUrl());
                m.setAuthor(user);
                ArrayList<Message> messages = topic.getMessages();
                messages.add(0, m);

                topic.setMessages(messages);

                recyclerAdapter.notifyDataSetChanged();

                break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        animateFAB(null);
        if(!isHidden())
            refreshTopics();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        swipeRefresh.setOnRefreshListener(this);

        filter = (ImageView) getActivity().findViewById(R.id.filter);

        recyclerAdapter = new RecyclerTopicCellAdapter(getActivity(),  new ArrayList<Topic>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);

        search.setQueryHint(getActivity().getResources().getString(R.string.search));
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                recyclerAdapter.search(newText);

                return false;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_new_message, menu);
    }

    @Override
    public void onRefresh() {
        VibratorStyle.refreshVibration(recyclerView);
        refreshTopics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == NEED_REFRESH_TOPICS && resultCode == Activity.RESULT_OK) {
            refreshTopics();
        }
    }

    void refreshTopics() {
        if (recyclerAdapter != null && recyclerAdapter.getItemCount() == 0)
        {
            swipeRefresh.setRefreshing(true);
            recyclerView.showShimmerAdapter();
            hideShimmer = false;
        }

        restClient.getTopics().enqueue(new Callback<ArrayList<Topic>>() {
            @Override
            public void onResponse(Call<ArrayList<Topic>> call, Response<ArrayList<Topic>> response) {
                ArrayList<Topic> topics = response.body();

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                Global.getInstance().setTopicsLoaded(true);

                if (recyclerView != null && !hideShimmer) {
                    recyclerView.hideShimmerAdapter();
                    hideShimmer = true;
                }

                if((topics == null || topics.size() == 0) && recyclerAdapter != null && recyclerAdapter.getItemCount() == 0)
                    recyclerView.hideShimmerAdapter();

                if(topics == null || topics.size() == 0){
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (topics.size() > 0 && recyclerAdapter != null && recyclerAdapter.getItemCount() > 0)
                    {
                        Topic topicNew = topics.get(0);
                        Topic topicOld = recyclerAdapter.getItem(0);
                        if (topicNew != null && topicOld != null
                                && (topicNew.getId().equals(topicOld.getId()))
                                && topicNew.getLastRepliedAt() != null && topicOld.getLastRepliedAt() != null && topicNew.getLastRepliedAt().equals(topicOld.getLastRepliedAt()))
                        {
                            return;
                        }
                    }

                    recyclerAdapter.clear();
                    for (int i = 0; i < topics.size(); i++) {
                        Topic topic = topics.get(i);
                        Log.e("TOPIC ID", "TOPIC ID :  " + topic.getId());
                        if(topic.getMessages().size() != 0)
                            recyclerAdapter.add(topic);
                    }

                    saveTopics();
                }
                updateMessageBadgeInMainMenu();
            }

            @Override
            public void onFailure(Call<ArrayList<Topic>> call, Throwable t) {

            }
        });
    }

    public void saveTopics() {

        try {
            if (getContext() != null) {
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                Gson gson = new Gson();
                ArrayList<Topic> topicsList = new ArrayList<Topic>();
                topicsList.addAll(recyclerAdapter.getAllTopics());
                String topicsToSave = gson.toJson(topicsList);
                if (getCurrentUser() != null) {
                    prefs.putString("topics" + getCurrentUser().getId(), topicsToSave);
                }

                prefs.commit();
            }
        }
        catch (Exception e)
        {

        }

    }

    void updateMessageBadgeInMainMenu() {

        if(recyclerAdapter == null)
            recyclerAdapter = new RecyclerTopicCellAdapter(getActivity(),  new ArrayList<Topic>());

        int messagesNotifications = 0;
        for (int i = 0; i < recyclerAdapter.getItemCount(); i++) {
            if (recyclerAdapter.getItem(i) != null && !recyclerAdapter.getItem(i).isHasRead())
                messagesNotifications++;
        }

        if(getCurrentUser() != null)
            getCurrentUser().setNotificationsMessages(messagesNotifications);
        MainActivity.broadcastBadgeChanged(getActivity());
    }

    public void refreshTopicsList() {
        refreshTopics();
    }

    @Override
    public void reload() {
        refreshTopicsList();
    }

    @Override
    public void animateFAB(FloatingActionButton button) {

        if(null != MainActivity.currentFragment && MainActivity.currentFragment instanceof TopicsFragment_) {
            if(filter != null)
                filter.setVisibility(View.INVISIBLE);
            MainActivity.setFloatingActionButton((View v) -> {
                v.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                MessagesActivity_.intent(this).startForResult(NEED_REFRESH_TOPICS);
            });
        }
    }

}
