/*
 * Holds one chat-style message with its author, readers and flags, and moves across Android
 * Parcels by writing and reading a fixed field sequence. The display helpers share one update
 * date, parsed lazily from the updatedAt string, to build day and time labels and same-day checks.
 * isMine compares the author against the signed-in user.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.global.UserManager;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Message extends BaseModel {

    private String updatedAt;

    private String content;

    private User author;

    private Date date;

    private boolean posting;

    private List<User> readers;

    private boolean hideDivider;

    private boolean error = false;

    private boolean send = false;

    public Message() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: updatedAt, content, author,
     * date, posting, id, readers. Changing one side without the other shifts every later read.
     * Fields outside that sequence (error, send, hideDivider, updateDate) start at their defaults.
     */
    private Message(Parcel in) {
        updatedAt = in.readString();
        content = in.readString();
        author = in.readParcelable(User.class.getClassLoader());
        date = (Date) in.readSerializable();
        // posting travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        posting = in.readByte() != 0;
        id = in.readString();
        // readers gets a fresh list before the typed read fills it, so the field is not null right
        // after unparceling.
        readers = new ArrayList<>();
        in.readTypedList(readers, User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(updatedAt);
        dest.writeString(content);
        dest.writeParcelable(author, flags);
        dest.writeSerializable(date);
        dest.writeByte((byte) (posting ? 1 : 0));
        dest.writeString(id);
        dest.writeTypedList(readers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Requires a signed-in account and a non-null author, because it dereferences both and calls
     * equals on the current user's id.
     */
    public boolean isMine() {
        return UserManager.getInstance().getCurrentAccount().getUser().getId().equals(author.getId());
    }

    private Date updateDate;

    /**
     * Parses updatedAt only on the first call and caches the result. If parsing fails, it caches
     * the current time instead, so the labels show that moment. Changing updatedAt afterwards does
     * not trigger a new parse, because the cached value is kept.
     */
    private void checkUpdateDate() {
        if (updateDate != null) return;
        try {
            updateDate = DateFormats.parseISO8601(updatedAt);
        } catch (ParseException e) {
            updateDate = new Date();
        }
    }

    public Date getUpdateDate() {
        checkUpdateDate();
        return updateDate;
    }

    public String getDayStr() {
        checkUpdateDate();
        return DateFormats.WEEK_DAY.format(updateDate);
    }

    public String getTimeStr() {
        checkUpdateDate();
        return DateFormats.TIME_ONLY.format(updateDate);
    }

    /**
     * Compares year, month and day of month through the deprecated Date getters, which use the
     * default time zone, and d must be non-null. Two instants a few minutes apart on either side
     * of local midnight give false.
     */
    public boolean sameDay(Date d) {
        checkUpdateDate();
        return updateDate.getYear() == d.getYear() && updateDate.getMonth() == d.getMonth() && updateDate.getDate() == d.getDate();
    }

    public void setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
    }

    public boolean getHideDivider() {
        return hideDivider;
    }
}
