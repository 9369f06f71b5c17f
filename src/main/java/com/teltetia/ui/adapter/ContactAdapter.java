/*
 * Binds a RecyclerView of contacts. Each row shows the user's avatar and name, a phone or profile
 * line, small avatars of a guardian's children, and message and video-call buttons. Which pieces
 * appear depends on the listed user and on the signed-in account read from Global, chiefly whether
 * that account is a guardian. Tapping message opens TopicDetailsActivity with the user's id.
 * Tapping call opens MessagesActivity_ with scheduling extras for a guardian account; for any
 * other account it checks camera and microphone permissions before a video call popup. The users
 * list is the backing store, changed by add, addAll and clear, each of which notifies the
 * RecyclerView.
 */
package com.teltetia.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.MessagesActivity_;
import com.teltetia.ui.activity.appel.VideoCallActivity;
import com.teltetia.ui.activity.kotlintransition.topics.TopicDetailsActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> implements AdapterInterface {
    /**
     * Passed to ActivityCompat.requestPermissions; the activity's permission-result callback
     * receives this code.
     */
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1;
    ArrayList<User> users;
    MainActivity context;
    /**
     * Colour strings indexed by id modulo 10, so the array needs at least ten entries.
     */
    TypedArray colors;

    /**
     * After construction the adapter holds the caller's list itself, so later changes to that
     * list, including clear(), are shared with the caller. A null argument leaves users null until
     * getItemCount replaces it with an empty list.
     */
    public ContactAdapter(MainActivity context, ArrayList<User> users) {
        this.context = context;
        if (this.users == null)
            this.users = new ArrayList<>();
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
        if (this.users != null) {
            addAll(users);
            this.users = users;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.contact_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final User user = users.get(position);
        if (user.getAvatarUrl() != null)
            if (user.getAvatarUrl().contains("_default")) {
                // An avatar URL containing "_default" is swapped for a generated-avatar request.
                // It is built from the encoded name, a background of colors[id % 10] and white
                // text; for example, id "27" picks index 7. The id must parse as an int.
                String url = "https://ui-avatars.com/api/?name=" + Uri.encode(user.getName()) + "&background=" + colors.getString(Integer.parseInt(user.getId()) % 10) + "&color=ffffff";
                Picasso.get().load(url).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatarView);
            }
            else {
                Picasso.get().load(user.getAvatarUrl()).fit().placeholder(R.drawable.avatar_default_rounded).transform(new RoundedPicasso()).into(holder.avatarView);
            }
        else {
            // Cancelling any pending load stops an earlier request for this recycled view from
            // replacing the default image.
            Picasso.get().cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar_default_rounded);
        }
        // The child strip appears only for guardians with at least one child. Its old views are
        // removed first, because a recycled holder may still show an earlier user's children.
        if ((user.isGuardian()) && ((user.getChildren() != null) && (user.getChildren().size() > 0))) {
            holder.child.removeAllViews();
            holder.child.setVisibility(View.VISIBLE);
            for (Child child : user.getChildren()) {
                View layout = LayoutInflater.from(context).inflate(R.layout.small_child_item, null);
                TextView childName = layout.findViewById(R.id.childname);
                ImageView childAvatar = layout.findViewById(R.id.childavatar);
                childName.setText(child.getFirstname());
                // A null or "_default" child avatar both take the generated-avatar path, using the
                // child's first name and the child's id modulo 10. Child ids must parse as ints.
                if (child.getAvatarUrl() != null && !child.getAvatarUrl().contains("_default"))
                    Picasso.get().load(child.getAvatarUrl()).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(childAvatar);
                else {
                    String url = "https://ui-avatars.com/api/?name=" + Uri.encode(child.getFirstname()) + "&background=" + colors.getString(Integer.parseInt(child.getId()) % 10) + "&color=ffffff";
                    Picasso.get().load(url).placeholder(R.drawable.avatar_default_rounded).fit().transform(new RoundedPicasso()).into(childAvatar);
                }
                if (layout.getParent() != null)
                    ((ViewGroup) layout.getParent()).removeAllViews();
                holder.child.addView(layout);
            }

        } else holder.child.setVisibility(View.GONE);

        holder.nameField.setText(user.getName());
        // For non-guardian accounts the phone branch is taken when the user at the holder's
        // position has a phone number, or when the holder has no adapter position yet. Only a
        // known position also gets a dialing listener on the header.
        if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian() && (holder.getAdapterPosition() == RecyclerView.NO_POSITION || !TextUtils.isEmpty(users.get(holder.getAdapterPosition()).getPhoneNumber1()))) {
            holder.phoneCall.setVisibility(View.VISIBLE);
            holder.phoneNumber.setText(user.getPhoneNumber1());
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                holder.header.setOnClickListener(v -> callNumber(users.get(holder.getAdapterPosition()).getPhoneNumber1()));
        } else {
            // This branch shows the profile string built from the user's position. The no-op
            // listener replaces any dial action left on a recycled row.
            holder.phoneCall.setVisibility(View.VISIBLE);
            holder.phoneNumber.setText(user.getContactProfile(context.upperCaseResourcesString(user.getPosition())));
            holder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The message button needs messaging enabled for both users and the listed user not being
        // a coordinator with a school.
        if(user.isMessagingEnabled() && context.isCurrentUserMessageEnabled() && !user.isCoordinatorAndHasSchool()){
            holder.action.setVisibility(View.VISIBLE);
            holder.sendMessage.setVisibility(View.VISIBLE);
            holder.sendMessage.setOnClickListener(view -> {
                Intent intent = new Intent(context, TopicDetailsActivity.class);
                ArrayList<Integer> userids = new ArrayList<>();
                userids.add(Integer.parseInt(user.getId()));
                intent.putIntegerArrayListExtra("userids", userids);
                intent.putExtra("ownerId", Global.getInstance().userManager.currentAccount.user.id.toString());
                context.startActivity(intent);
            });
        }else{
            holder.sendMessage.setVisibility(View.GONE);
        }

        // The call button starts hidden. It is shown for non-guardian accounts when the current
        // group, the account's user and the listed user all have video calls enabled.
        holder.call.setVisibility(View.GONE);
        if (!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian() && Global.getInstance().getUserManager().getCurrentAccount().getCurrent_group().isVideocall() && Global.getInstance().getUserManager().getCurrentAccount().getUser().isVideocall() && user.isVideocall()) {
            holder.call.setVisibility(View.VISIBLE);
        }else if((!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian() && user.isMessagingEnabled() && context.isCurrentUserMessageEnabled())&&(Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian() && user.isVideocall()) && Global.getInstance().getUserManager().getCurrentAccount().getUser().isVideocall()){
            holder.call.setVisibility(View.VISIBLE);
        }

        // The action row shows only for non-guardian accounts with a visible message or call
        // button. This replaces the VISIBLE set in the message branch, so guardian accounts never
        // see it.
        if((!Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) && (holder.sendMessage.getVisibility() != View.GONE || holder.call.getVisibility() != View.GONE)){
            holder.action.setVisibility(View.VISIBLE);
        }else {
            holder.action.setVisibility(View.GONE);
        }

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian()) {
                    Intent i = new Intent(context, MessagesActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("savedUserName", user.getName());
                    bundle.putSerializable("userID", user.getId());
                    bundle.putSerializable("scheduleCall", "scheduleCall");
                    bundle.putSerializable("videocall", user.isVideocall());
                    i.putExtras(bundle);
                    context.startActivity(i);
                } else {
                    // Without both permissions it only requests them; the call is not started
                    // here, so the user taps again after granting.
                    if (!checkPermissionForCameraAndMicrophone(context)) {
                        requestPermissionForCameraAndMicrophone();
                    } else {
                        JsonObject parameters = new JsonObject();
                        // The popup receives the callee's id and the account's school id as
                        // structureId.
                        parameters.addProperty("calleeId", user.getId());
                        parameters.addProperty("structureId", Global.getInstance().getUserManager().getCurrentAccount().getUser().getSchoolId());
                        VideoCallActivity.showPopUp(context, parameters, user.getName());
                    }
                }
            }
        });
    }

    /**
     * Returns true only when camera and microphone are both granted.
     */
    private boolean checkPermissionForCameraAndMicrophone(Context context) {
        int resultCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermissionForCameraAndMicrophone() {
        ActivityCompat.requestPermissions(context,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                CAMERA_MIC_PERMISSION_REQUEST_CODE);
    }

    void callNumber(String phone) {
        Uri call = Uri.parse("tel: " + phone);
        // ACTION_DIAL opens the dialer pre-filled without placing the call, so no call permission
        // is needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, call);
        context.startActivity(dialIntent);
    }

    public int getItemCount() {
        // A null list is replaced with an empty one here, so the count is then 0.
        if (users == null)
            users = new ArrayList<>();
        return users.size();
    }

    /**
     * Looks up every row view once when the holder is created, and onBindViewHolder reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout header;
        CircleImageView avatarView;
        TextView nameField;
        TextView phoneNumber;
        LinearLayout phoneCall;
        CardView sendMessage, call;
        LinearLayout child, action;

        public MyViewHolder(View view) {
            super(view);
            header = view.findViewById(R.id.header);
            avatarView = view.findViewById(R.id.avatarView);
            nameField = view.findViewById(R.id.nameField);
            phoneNumber = view.findViewById(R.id.phoneNumber);
            phoneCall = view.findViewById(R.id.phoneCall);
            sendMessage = view.findViewById(R.id.sendMessage);
            call = view.findViewById(R.id.call);
            child = view.findViewById(R.id.child);
            action = view.findViewById(R.id.actions);
        }
    }

    public void remove(int i) {

    }

    /**
     * Appends the user and redraws the whole list; with a null list the user is dropped, but the
     * redraw still happens.
     */
    public void add(User obj) {
        if (users != null)
            users.add(obj);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties the list in place, which also empties any list the caller passed to the
        // constructor.
        if (users != null)
            users.clear();
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object item) {

    }

    @Override
    public List getsArrayList() {
        return null;
    }

    @Override
    public void addAll(List objs) {
        if (users == null)
            users = new ArrayList<>();
        if (objs != null)
            users.addAll(objs);
        notifyDataSetChanged();
    }

}
