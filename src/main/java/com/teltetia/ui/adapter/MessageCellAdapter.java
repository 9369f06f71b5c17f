/*
 * Binds chat messages to list rows and picks one of two row layouts by whether the message is the
 * user's own. getView inflates a row only when none is recycled, looks up its child views through
 * ViewHolder, then sets the tint, the readers label, the day divider, the header line, the avatar
 * and the text. The day divider depends on the item before it, so each message's hideDivider flag
 * is recomputed and written back to the message on every bind. Taps on the readers label and the
 * delete icon go to the OnClickViewListener set through setOnClickViewListener.
 */
package com.teltetia.ui.adapter;

import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Message;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.MessagesActivity;
import com.teltetia.util.ImageLoader;
import com.teltetia.util.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageCellAdapter extends ArrayAdapter<Message> {

    public static final int MESSAGE_CELL = 0;
    public static final int MY_MESSAGE_CELL = 1;
    private MessagesActivity context;
    private LayoutInflater inflater;
    private boolean multipleRecipient;
    /**
     * Receives reader and delete taps. It may stay null, and then the click handlers do nothing.
     */
    OnClickViewListener listener;

    /**
     * Single-recipient form. multipleRecipient is false, so incoming rows get the author header
     * only when the author is a guardian.
     */
    public MessageCellAdapter(MessagesActivity context) {
        this(context, false);
    }

    public MessageCellAdapter(MessagesActivity context, boolean multipleRecipient) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses the
        // ArrayAdapter default.
        super(context, 0);
        this.context = context;
        this.multipleRecipient = multipleRecipient;
    }

    /**
     * Created on first use and reused for every later inflate.
     */
    private LayoutInflater getInflate() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    public void setOnClickViewListener(OnClickViewListener listener) {
        this.listener = listener;
    }

    /**
     * Own messages map to MY_MESSAGE_CELL and others to MESSAGE_CELL. The ListView recycles a row
     * only into a position of the same type, which is why getView chooses the layout only when it
     * creates a new row.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        if (message.isMine()) {
            return MY_MESSAGE_CELL;
        } else {
            return MESSAGE_CELL;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here MESSAGE_CELL and
        // MY_MESSAGE_CELL.
        return 2;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        boolean creatingView = itemView == null;
        final Message message = getItem(position);

        Message preMessage = null;

        // The first row has no predecessor, so its divider is always shown below.
        if (position != 0) {
            preMessage = getItem(position - 1);
        }

        if (creatingView) {
            if (message.isMine()) {
                itemView = getInflate().inflate(R.layout.my_message_newcell, null);
            } else {
                itemView = getInflate().inflate(R.layout.message_newcell, null);
            }
        }

        ViewHolder viewObj = ViewHolder.get(itemView, creatingView);
        TextView timeView = (TextView) viewObj.getViews(R.id.timeField);
        CircleImageView avatarView = (CircleImageView) viewObj.getViews(R.id.avatarView);
        TextView msgContent = (TextView) viewObj.getViews(R.id.messageContent);
        TextView tvMsgReaded = (TextView) viewObj.getViews(R.id.tvMessageReaded);
        LinearLayout llDivider = (LinearLayout) viewObj.getViews(R.id.llDivider);
        TextView tvDateDivider = (TextView) viewObj.getViews(R.id.tvDateDivider);
        final ImageView imgDeleteMsg = (ImageView) viewObj.getViews(R.id.ivDeleteBtn);
        if (message.isMine()) {
            // Both flags are checked on their own, and if both were true the emeratint tint,
            // applied second, would win. Below Lollipop neither the tint nor the text color is
            // changed.
            if (Global.getInstance().isLeolagrange()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    msgContent.setBackgroundTintList(context.getResources().getColorStateList(R.color.tint));
                    msgContent.setTextColor(Color.BLACK);
                }
            }
            if (Global.getInstance().isEmera()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    msgContent.setBackgroundTintList(context.getResources().getColorStateList(R.color.emeratint));
                    msgContent.setTextColor(Color.BLACK);
                }
            }
        }


        // Captured as final so the readers click handler shows the list from this bind.
        final List<User> readers = message.getReaders();
        if (message.isMine()){
            if (readers != null && readers.size() != 0){
                tvMsgReaded.setVisibility(View.VISIBLE);
            } else {
                tvMsgReaded.setVisibility(View.GONE);
            }
        } else {
            tvMsgReaded.setVisibility(View.GONE);
        }
        // setup divider
        if (preMessage != null) {
            // The divider is hidden when the previous message falls on the same day as this
            // message's update date. Two messages from the same afternoon therefore share one date
            // header.
            message.setHideDivider(preMessage.sameDay(message.getUpdateDate()));
        } else {
            message.setHideDivider(false);
        }

        if (tvMsgReaded.getVisibility() == View.VISIBLE) {
            tvMsgReaded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.showReaders(v, readers);
                }
            });
        }

        // The delete icon can be null, so its handler is set only when the view was found.
        if (imgDeleteMsg != null) {
            imgDeleteMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (listener != null)
                            listener.deleteMsg(message);
                }
            });
        }

        if (message.getHideDivider()) {
            llDivider.setVisibility(View.GONE);
        } else {
            llDivider.setVisibility(View.VISIBLE);
        }

        // Incoming messages get a header with the author's name when the adapter serves several
        // recipients or the author is a guardian. Otherwise only the time is shown.
        if (!message.isMine() && (multipleRecipient || message.getAuthor().isGuardian())) {
            String textInfo = message.getAuthor().getName() + "  " + message.getTimeStr();
            // A guardian with a position gets a second line. For example, name "Ana" and time
            // "10:30" give "Ana  10:30", then a newline, the upper-cased position and, when the
            // guardian has children, the R.string.of text plus the children string.
            if (!TextUtils.isEmpty(message.getAuthor().getPosition()) && message.getAuthor().isGuardian()){
                String posInfo = context.upperCaseResourcesString(message.getAuthor().getPosition());
                if (message.getAuthor().isGuardianAndHasChildren()){
                    posInfo = posInfo + " " + context.getResources().getString(R.string.of) + " " + message.getAuthor().getChildrenString();
                }

                textInfo = textInfo + "\n" + posInfo;
            }
            SpannableString str = new SpannableString(textInfo);
            // Only the name, from index 0 to its length, is colored dark gray. For "Ana  10:30"
            // that covers the first three characters.
            str.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, message.getAuthor().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            timeView.setText(str);
        } else {
            timeView.setText(message.getTimeStr());
        }

        tvDateDivider.setText(message.getDayStr());

        // The avatar is loaded for both own and incoming rows.
        ImageLoader.getInstance()
                .displayImage(message.getAuthor().getAvatarUrl(), avatarView, Global.getAvatarDisplayOptions());
        msgContent.setText(message.getContent());
        return itemView;
    }

    /**
     * Implemented by the owner of the list. showReaders gets the tapped label and the message's
     * readers, and deleteMsg gets the bound message.
     */
    public interface OnClickViewListener {
        void showReaders(View view, List<User> readers);
        void deleteMsg(Message message);
    }
}
