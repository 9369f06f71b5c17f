/*
 * Feeds a RecyclerView of chat messages from a list it holds by reference, with view type 0 for
 * the user's own messages and 1 for all others. Both types share incomingViewHolder, whose fields
 * stay null for views the inflated layout lacks, which is why the own-message branch checks them.
 * The AdapterInterface operations change the list and notify the RecyclerView. Tapping an own
 * message that failed clears its error flag and resends it through sendMessage, whose callbacks
 * find the message again by identity and call messageSend or messageError to update its row.
 */
package com.teltetia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Message;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MessagesActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.JsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.incomingViewHolder> implements AdapterInterface {
   MessagesActivity context;
    ArrayList<Message> messages;
    String topicId;
    User current;

    /**
     * The given list is stored as is, so the caller and this adapter share it. insert, add and
     * addAll create a list if it is null.
     */
    public MessageRecyclerAdapter(MessagesActivity context, ArrayList<Message> messages, User current, String topicId) {
        this.messages = messages;
        this.context = context;
        this.current = current;
        this.topicId = topicId;
    }

    /**
     * An index outside 0..size is ignored without any notification.
     */
    public void insert(Message message, int index) {
        if (messages == null)
            messages = new ArrayList<Message>();
        // The index may be any slot from 0 up to size, so an insert at the end is allowed.
        if (index >= 0 && index <= messages.size()) {
            this.messages.add(index, message);
            notifyItemInserted(index);
        }
    }

    public void add(Message message) {
        if (messages == null)
            messages = new ArrayList<Message>();
        this.messages.add(message);
        // The new row is the last slot. A list of four becomes five and row 4 is notified.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public void clear() {
        if (messages != null)
            messages.clear();
        // Glide's clearDiskCache must run off the main thread, so it runs on a new thread. It
        // empties Glide's shared disk cache, not only the images of these rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    @Override
    public void remove(int index) {
        if (messages != null) {
            if (index >= 0 && index < messages.size()) {
                this.messages.remove(index);
                notifyItemRemoved(index);
                // Rebinding from the removed index onward refreshes the rows that moved up one
                // position.
                notifyItemRangeChanged(index, getItemCount());
            }
        }
    }

    @Override
    public void addAll(List list) {
        if (messages == null)
            messages = new ArrayList<Message>();
        if (list != null) {
            this.messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object object) {
        // An object not in the list gives indexOf -1, which remove(int) drops through its range
        // check.
        if (this.messages != null && object != null) {
            // Looks up the index and removes through remove(int), which notifies the RecyclerView.
            remove(this.messages.indexOf(object));
        }
    }

    @Override
    public List getsArrayList() {
        // Returns the live list, so changes made through it bypass the adapter's notifications.
        return messages;
    }

    @NonNull
    @Override
    public MessageRecyclerAdapter.incomingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 (own message) gets the outgoing layout, and any other type gets the incoming one.
        // Both are wrapped in incomingViewHolder.
        if(viewType != 0) {
            View incomingView = LayoutInflater.from(context).inflate(R.layout.item_incoming_message, parent, false);
            return new MessageRecyclerAdapter.incomingViewHolder(incomingView);
        }else {
            View outcommingView = LayoutInflater.from(context).inflate(R.layout.item_outcoming_message, parent, false);
            return new MessageRecyclerAdapter.incomingViewHolder(outcommingView);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Must agree with onCreateViewHolder: own messages are 0, all others are 1.
        if(messages.get(position).isMine()){
            return 0;
        }else{
            return 1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final MessageRecyclerAdapter.incomingViewHolder holder, final int position) {
        Message message = messages.get(position);
        User user = message.getAuthor();
        holder.messageText.setText(message.getContent());
        String time = null;
        // Today's messages show only the time, such as "10:30". Older ones put the day string and
        // a space before it.
        if (message.sameDay(new Date())) {
            time = message.getTimeStr();
        } else {
            time = message.getDayStr() + " " + message.getTimeStr();
        }
        holder.messageTime.setText(time);
        if(!message.isMine()){
            // The name is always set. The avatar is loaded when the author has an avatar URL,
            // otherwise the default avatar is shown. The online indicator is set only with a URL.
            holder.authorName.setText(user.getName());
            if(user.getAvatarUrl() != null){
                Glide.with(context)
                        .load(user.getAvatarUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.avatar_default))
                        .apply(new RequestOptions().circleCrop())
                        .into(holder.messageUserAvatar);
                holder.onlineIndicator.setVisibility(View.VISIBLE);
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so an
                // earlier author's avatar cannot arrive after the default is set.
                Glide.with(context).clear(holder.messageUserAvatar);
                holder.messageUserAvatar.setImageResource(R.drawable.avatar_default);
            }
        } else {
            // sent check mark
            if (message.isSend() && holder.send!= null) {
                holder.send.setVisibility(View.VISIBLE);
            } else if(holder.send!= null){
                holder.send.setVisibility(View.GONE);
            }

            // seen indicator when the message has readers
            if (message.getReaders()!= null && message.getReaders().size()>0 && holder.seen!= null) {
                holder.seen.setVisibility(View.VISIBLE);
            } else if(holder.seen!= null) {
                holder.seen.setVisibility(View.GONE);
            }

            // error icon when sending failed
            if(holder.error != null) {
                if (message.isError()) {
                    holder.error.setVisibility(View.VISIBLE);
                } else {
                    holder.error.setVisibility(View.GONE);
                }
            }
            // The listener is set on every own-message bind, and only a message in error state
            // reacts to a tap.
            holder.outcomming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's current adapter position picks the message.
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION is reported while the row is being removed or the data is
                    // changing, and the tap is then ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Message msg = messages.get(pos);
                    if(msg.isError()){
                        // The error flag is cleared and the row rebound before sending, so the
                        // error icon disappears while the request runs.
                        msg.setError(false);
                        notifyItemChanged(pos);
                        Toast.makeText(context, "Sending..", Toast.LENGTH_LONG).show();
                        sendMessage(msg, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Marks the row sent and clears any earlier error. The Integer is unboxed, so a null position
     * throws, and an index outside the list throws IndexOutOfBoundsException.
     */
    public void messageSend(Integer position){
        messages.get(position).setSend(true);
        messages.get(position).setError(false);
        notifyItemChanged(position);
    }

    /**
     * Only sets the error flag and leaves the send flag as it was, so the rebound row shows the
     * error icon.
     */
    public void messageError(Integer position){
        messages.get(position).setError(true);
        notifyItemChanged(position);
    }


    /** Index of this very message object (Message equals by value), or -1. */
    private int indexOfSame(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) == message)
                return i;
        }
        return -1;
    }

    /**
     * Nothing is sent when there is no topicId. The callbacks then update the row where the
     * message currently is.
     */
    public void sendMessage(final Message message, final Integer position) {
        String content = message.getContent();
        if (topicId != null) {
            // The body is built by JsonBuilder from the "message" name, the topic_id and the
            // message text.
            JsonObject jsonObject = new JsonBuilder("message")
                    .put("topic_id", topicId)
                    .put("content", content)
                    .toJson();
            // The call is enqueued and runs asynchronously. Retrofit on Android delivers
            // onResponse and onFailure on the main thread, where the notify calls are allowed.
            Global.getInstance().getRestClient()
                    .sendMessage(jsonObject).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    // Only a successful HTTP status counts as sent. An error status marks the
                    // message as failed.
                    int index = indexOfSame(message);
                    // A message removed or cleared while the request was in flight gives -1 and is
                    // skipped.
                    if (index < 0) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        messageSend(index);
                    } else {
                        messageError(index);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    // Network or conversion failures mark the message as failed, again only while
                    // it is still in the list.
                    int index = indexOfSame(message);
                    if (index >= 0) {
                        messageError(index);
                    }
                }
            });
        }
    }

    /**
     * Serves both row layouts. findViewById returns null for an id the inflated layout lacks, so
     * such fields stay null.
     */
    public class incomingViewHolder extends RecyclerView.ViewHolder {
        de.hdodenhof.circleimageview.CircleImageView messageUserAvatar;
        TextView messageText,authorName, messageTime;
        ImageView onlineIndicator, send,error,read;
        RelativeLayout outcomming, seen;

        public incomingViewHolder(@NonNull View itemView) {
            super(itemView);
            messageUserAvatar = itemView.findViewById(R.id.messageUserAvatar);
            onlineIndicator = itemView.findViewById(R.id.onlineIndicator);
            messageText = itemView.findViewById(R.id.messageText);
            messageTime = itemView.findViewById(R.id.messageTime);
            authorName = itemView.findViewById(R.id.userName);
            send = itemView.findViewById(R.id.check1);
            error = itemView.findViewById(R.id.error);
            outcomming = itemView.findViewById(R.id.outcomming);
            seen = itemView.findViewById(R.id.seen);
            seen = itemView.findViewById(R.id.seen);
        }
    }

    public class outcommingViewHolder extends RecyclerView.ViewHolder {
        TextView messageText, messageTime;

        public outcommingViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
            messageTime = itemView.findViewById(R.id.messageTime);


        }
    }
}
