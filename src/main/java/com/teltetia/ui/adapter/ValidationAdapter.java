/*
 * Shows PendingPost rows in swipe layouts, and the current user's role decides whether a row shows
 * a status badge or a validate action. Validate and delete each open a confirm dialog, show a
 * snackbar on the RecyclerView captured when the adapter is attached, and enqueue a REST call
 * through Global's client. Each callback posts its work to the activity's UI thread, looks the
 * post up again by id, and removes it only on a successful response. The user is read from Global
 * in the constructor, in addAll, and during bind while it is still null.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.teltetia.R;
import com.teltetia.data.model.PendingPost;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.util.CommonUtil;
import com.teltetia.util.DateFormats;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists pending posts with swipe actions to validate or delete; each server success removes the
 * row at its current position.
 */
public class ValidationAdapter extends RecyclerView.Adapter<ValidationAdapter.ViewHolder> {

    Context context;
    /**
     * Set in onAttachedToRecyclerView and used by showSnack as the Snackbar anchor, so the adapter
     * must be attached before a snackbar is shown.
     */
    RecyclerView mRecyclerView;
    ArrayList<PendingPost> posts;
    Activity activity;
    /**
     * The current account's user, or null; it decides badge versus validate in bind and which
     * endpoint deletePendingPost calls.
     */
    User user;

    public ArrayList<PendingPost> getPosts() {
        return posts;
    }

    public ValidationAdapter(ArrayList<PendingPost> posts, Context context, Activity activity) {
        // The list is kept by reference and may be null; getItemCount treats null as empty.
        this.posts = posts;
        this.context = context;
        this.activity = activity;

        // Checks getUserAgent before reading the account; with no Global instance or no account,
        // user stays null.
        if (Global.getInstance() != null) {
            if (Global.getInstance().getUserAgent() != null && Global.getInstance().getUserManager().getCurrentAccount() != null) {
                this.user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            }
        }

    }
    public void addAll(List<PendingPost> posts) {
        // Unlike the constructor, this calls Global.getInstance() without a null check.
        if (Global.getInstance().getUserManager() != null && Global.getInstance().getUserManager().getCurrentAccount() != null) {
            this.user = Global.getInstance().getUserManager().getCurrentAccount().getUser();

        }
        if (this.posts == null) {
            this.posts = new ArrayList<PendingPost>();
        }
        // Replaces the contents instead of appending, clearing and refilling the same list object
        // that getPosts returns.
        this.posts.clear();
        this.posts.addAll(posts);
        this.notifyDataSetChanged();
    }
    public void clear() {
        if (posts != null) {
            posts.clear();
        }
        // Notifies even when the list is null, so any shown rows are dropped.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_validation_swipe, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // name and content are both looked up from R.id.content, so they point to the same
        // TextView.
        viewHolder.swipeRevealLayout = view.findViewById(R.id.swipe);
        viewHolder.name =  view.findViewById(R.id.content);
        viewHolder.title =  view.findViewById(R.id.timeField);
        viewHolder.content = view.findViewById(R.id.content);
        viewHolder.duration = view.findViewById(R.id.end);
        viewHolder.delete = view.findViewById(R.id.delete);
        viewHolder.validate = view.findViewById(R.id.validate);
        viewHolder.item = view.findViewById(R.id.item);
        viewHolder.icon =  view.findViewById(R.id.icon);
        viewHolder.status = view.findViewById(R.id.status);

        return viewHolder;
    }

    /**
     * The drawable argument is not used; the snackbar is always long.
     */
    public void showSnack(String message, int drawable){
        // The message is shown in white text with LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(mRecyclerView, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        snackbar.show();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        PendingPost pendingPost = posts.get(i);
        // When post is missing but a reference exists, the reference is copied into post; this
        // changes the model stored in the list, so later binds skip the copy.
        if (pendingPost!= null && pendingPost.getPost()==null && pendingPost.getReference()!=null){
            pendingPost.setPost(pendingPost.getReference());
        }
        // For a row that still has no post, nothing below runs, including listener setup.
        if (pendingPost!= null && pendingPost.getPost()!=null) {
            // fullName wins over the post's content; if both are null, the TextView keeps its
            // earlier text.
            if (pendingPost.getFullName() != null){
                viewHolder.name.setText(pendingPost.getFullName());
            }else if(pendingPost.getPost().getContent()!=null) {
                viewHolder.name.setText(pendingPost.getPost().getContent());
            }
            // Cleared first so a recycled row does not show another post's sharing text.
            viewHolder.title.setText("");
            if (pendingPost.getPost().getSharings()!=null){
                if (pendingPost.getPost().getSharingsStr()!=null){
                    viewHolder.title.setText(pendingPost.getPost().getSharingsStr());
                }
            }

            if(pendingPost.getReferenceType()!=null) {
                // The prefix checks ignore case; gallerie and folder load the same drawable, and
                // other types leave the icon as it was.
                if (pendingPost.getReferenceType().toLowerCase().startsWith("gallerie")) {
                    Picasso.get().load(R.drawable.publish_documnts).into(viewHolder.icon);
                }
                if (pendingPost.getReferenceType().toLowerCase().startsWith("folder")) {
                    Picasso.get().load(R.drawable.publish_documnts).into(viewHolder.icon);
                }
            }

            // Stays null when parsing fails, which triggers the fallback below.
            String date = null;

            try {
                Date parsed = DateFormats.parseISO8601(pendingPost.getPost().getCreatedAt());
                date = DateFormats.PENDING_LIST_TIME.format(parsed);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                viewHolder.duration.setText(date);
            } else {
                    if (pendingPost.getPost().getCreatedAt() != null) {
                        // Retry without the fractional seconds
                        String[] result = pendingPost.getPost().getCreatedAt().split("\\.");
                        // Example: a value with one dot, "A.B", splits into two parts and "AZ" is
                        // retried; a value with no dot or several dots is shown as raw text.
                        if (result.length == 2) {
                            // Appending Z makes the retried value read as UTC, and anything after
                            // the dot, including an offset, is dropped.
                            String iso8601 = result[0]+"Z";
                            try {
                                Date parsed = DateFormats.parseISO8601(iso8601);
                                date = DateFormats.PENDING_LIST_TIME.format(parsed);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                viewHolder.duration.setText(date);
                            } else {
                                // The raw stored string is the last resort when both parses fail.
                                viewHolder.duration.setText(pendingPost.getPost().getCreatedAt());
                            }

                        } else {
                            viewHolder.duration.setText(pendingPost.getPost().getCreatedAt());
                        }
                    }
            }


            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewPostActivity.class);
                    // The same id goes under two extras, and request code 5 comes back to the
                    // activity's onActivityResult.
                    intent.putExtra("newsId", pendingPost.getId());
                    intent.putExtra("pendingNewsId", pendingPost.getId());
                    activity.startActivityForResult(intent, 5);

                }
            });
            // The user is fetched here as well, covering an account that appeared after the
            // adapter was built.
            if (user == null && (Global.getInstance().getUserAgent() != null && Global.getInstance().getUserManager().getCurrentAccount() != null)){
                user = Global.getInstance().getUserManager().getCurrentAccount().getUser();
            }
            if (user!=null) {

                    // Teachers see a badge and no validate button: a status other than 1 gives
                    // green with R.string.progress, and status 1 gives red with
                    // R.string.noprogress.
                    if (user.isTeacher()) {
                        viewHolder.status.setVisibility(View.VISIBLE);
                        if (pendingPost.getStatus() != 1) {

                            viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
                            viewHolder.status.setText(context.getResources().getString(R.string.progress));
                        } else {
                            viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
                            viewHolder.status.setText(context.getResources().getString(R.string.noprogress));
                        }
                        viewHolder.validate.setVisibility(View.GONE);

                    } else {
                        viewHolder.status.setVisibility(View.INVISIBLE);
                        viewHolder.validate.setVisibility(View.VISIBLE);

                    }
            }
            else {

                // With no user, the row looks the same as for a non-teacher.
                viewHolder.status.setVisibility(View.INVISIBLE);
                viewHolder.validate.setVisibility(View.VISIBLE);

            }
            viewHolder.validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast fails with ClassCastException if the adapter was built with a
                    // context that is not an Activity.
                    CommonUtil.showNoticeDialog((Activity) context,
                            R.string.article_approve_dialog_title,
                            R.string.article_approve_dialog_msg)
                        .setPositiveButton(R.string.article_approve_dialog_title,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showSnack(" Validation en cours", R.drawable.validate);

                                            // The position passed here is not used for removal;
                                            // approvePendingPost finds the post again by id.
                                            approvePendingPost(pendingPost.getId(),viewHolder.getAdapterPosition());
                                            dialog.dismiss();

                                        }

                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }

                                    }).show();
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) fails the >= 0 check, so a row that is being removed opens
                    // no dialog.
                    if (viewHolder.getAdapterPosition() < posts.size() && viewHolder.getAdapterPosition() >= 0) {

                        CommonUtil.showNoticeDialog((Activity) context,
                                R.string.delete,
                                R.string.article_delete_dialog_msg)
                            .setPositiveButton(R.string.delete,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showSnack(context.getResources().getString(R.string.deleting_news), R.drawable.tutorial_cancel);
                                            deletePendingPost(pendingPost.getId(), viewHolder.getAdapterPosition());

                                            dialog.dismiss();

                                        }

                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }

                                    }).show();
                    }

                }
            });
        }
    }

    /**
     * Sends an empty JSON array with the id; the post is removed and refresh is called only on a
     * successful response, while failure calls only refresh.
     */
    private void approvePendingPost(String id,int position) {
        Global.getInstance().getRestClient()
                .approvePendingPost(new JsonArray(), id)
                .enqueue(new Callback<JsonElement>() {

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // All list changes are posted to the activity's UI thread, so posts is
                        // only changed from that thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // The position is looked up again on the UI thread since the
                                // list may have changed while the request was running.
                                int current = indexOfPost(id);
                                if (response.isSuccessful() && current >=0 && current < posts.size()) {
                                    posts.remove(current);
                                    notifyItemRemoved(current);
                                    // Rebinds the rows from the removed index onward, since their
                                    // positions shifted down by one.
                                    notifyItemRangeChanged(current, getItemCount());
                                    refresh();

                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                refresh();
                            }
                        });

                    }
                });

    }
    public void refresh(){

    }
    /**
     * Linear scan by id; null entries and a null id never match, and -1 means not found. Example:
     * if the id was at index 2 and an earlier row was removed meanwhile, it now returns 1.
     */
    private int indexOfPost(String id) {
        for (int j = 0; j < posts.size(); j++) {
            if (posts.get(j) != null && id != null && id.equals(posts.get(j).getId())) {
                return j;
            }
        }
        return -1;
    }
    /**
     * A moderation master who is not a teacher deletes through deletePendingPost; everyone else,
     * including a null user, goes through deleteNews.
     */
    private void deletePendingPost(String id,int position) {
        Callback<JsonElement> callback = new Callback<JsonElement>(){

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // Removal only happens on a successful response.
                        int current = indexOfPost(id);
                        if (response.isSuccessful() && current >=0 && current < posts.size()) {
                            posts.remove(current);
                            notifyItemRemoved(current);
                            notifyItemRangeChanged(current, getItemCount());

                        }
                        // Unlike approval, refresh runs after every response, successful or not.
                        refresh();
                    }
                });

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                activity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        refresh();
                    }
                });

            }
        };
        if(this.user != null && this.user.isMasterOfModeration() && !this.user.isTeacher()) {
            Global.getInstance().getRestClient().deletePendingPost(
                    new JsonArray(), id).enqueue(callback);
        }
        else {
            Global.getInstance().getRestClient().deleteNews(id).enqueue(callback);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return posts==null ? 0 : posts.size();
    }


    /**
     * The fields are filled in onCreateViewHolder, not in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public SwipeLayout swipeRevealLayout;
        public TextView name,title,content,duration,status;
        public RelativeLayout delete,validate,item;
        public ImageView icon;

        public ViewHolder(View view)
        {
            super(view);

        }


    }

}
