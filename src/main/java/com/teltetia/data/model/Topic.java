/*
 * Represents a message thread, with its link, title, last reply time, message count, read flag,
 * participants and messages, and can be parcelled between components. The Parcel constructor
 * rebuilds both lists with readList using the User and Message class loaders, in the order
 * writeToParcel wrote them, with id last. getNameString and getRecentContent read messages.get(0).
 * hasReply compares the current account's user id with that first message's author, and
 * getNameString uses the answer to list every participant or just that author.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.global.UserManager;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * POJO for Topic
 */

@Data
@EqualsAndHashCode(callSuper = true)
public class Topic extends BaseModel {

    private String messageUrl;
    private String title;
    private String lastRepliedAt;
    private int messagesCount;
    private boolean hasRead;
    private ArrayList<User> participants;
    private ArrayList<Message> messages;

    private Topic(Parcel in) {
        messageUrl = in.readString();
        title = in.readString();
        lastRepliedAt = in.readString();
        messagesCount = in.readInt();
        hasRead = in.readByte() != 0x00;
        // Each list is created empty before readList because readList fills an existing list
        // rather than returning one.
        participants = new ArrayList<>();
        in.readList(participants, User.class.getClassLoader());
        messages = new ArrayList<>();
        in.readList(messages, Message.class.getClassLoader());
        id = in.readString();
    }

    public Topic() {
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageUrl);
        dest.writeString(title);
        dest.writeString(lastRepliedAt);
        dest.writeInt(messagesCount);
        dest.writeByte((byte) (hasRead ? 0x01 : 0x00));
        dest.writeList(participants);
        dest.writeList(messages);
        dest.writeString(id);
    }

    /**
     * Gives lastRepliedAt under the name getUpdatedAt.
     */
    public String getUpdatedAt(){
        return lastRepliedAt;
    }

    public String getNameString(){
        // For participants named Ann and Bob the result is "Ann, Bob". The flag below keeps the
        // separator only between names, never before the first.
        String names = "";
        if (hasReply()) {
            boolean bFirst = true;
            for (User participant : participants) {
                if (!bFirst) {
                    names += ", ";
                }
                names += participant.getName();
                bFirst = false;
            }
        } else {
            // When the current user did not write the first message, only that message's author
            // name is shown.
            names += messages.get(0).getAuthor().getName();
        }
        return names;
    }

    public String getRecentContent(){
        // An empty messages list throws IndexOutOfBoundsException here, since there is no guard.
        return messages.get(0).getContent();
    }

    // True when the current user wrote the first message
    public boolean hasReply(){
        boolean hasReply = false;
        // A null anywhere along the chain (no account, no user, null id, null list or author) is
        // swallowed and leaves the result false. An empty list still throws
        // IndexOutOfBoundsException, which this catch does not handle.
        try {
            hasReply = UserManager.getInstance().getCurrentAccount().getUser().getId()
                    .equals(messages.get(0).getAuthor().getId());
        }catch (NullPointerException e){}

        return hasReply;
    }
}
