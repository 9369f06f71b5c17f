/*
 * Carries a user's account data (user, current group, email, terms-acceptance time, two
 * notification counters and the id inherited from BaseModel) and moves it between Android
 * components through a Parcel. The private Parcel constructor must read values in exactly the
 * order writeToParcel writes them, because a Parcel stores values by position, not by name.
 * CREATOR is the entry point Android uses to rebuild an Account. Lombok supplies accessors,
 * toString, and equals/hashCode that include BaseModel's fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@Accessors(prefix = "")
@NoArgsConstructor
public class Account extends BaseModel implements Parcelable {
    public User user;
    public String email;
    public String termsAcceptedAt;
    public int notificationEvents;
    public int notifications_messages;
    public CurrentGroupe current_group;

    /**
     * Reads user, group, email, terms time, the two counters, then id; if one item is moved here
     * or in writeToParcel, every later read lands on the wrong value.
     */
    private Account(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        current_group = in.readParcelable(CurrentGroupe.class.getClassLoader());
        email = in.readString();
        termsAcceptedAt = in.readString();
        notificationEvents = in.readInt();
        notifications_messages = in.readInt();
        id = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Account objects from a Parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects are written with the caller's flags; the reader loads each one with its
        // own class's loader.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(current_group, flags);
        dest.writeString(email);
        dest.writeString(termsAcceptedAt);
        dest.writeInt(notificationEvents);
        dest.writeInt(notifications_messages);
        dest.writeString(id);
    }

    public void setCurrent_group(CurrentGroupe current_group) {
        this.current_group = current_group;
    }
}
