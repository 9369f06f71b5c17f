/*
 * Holds three on/off notification choices (news, message and event) plus the inherited id, and
 * carries them between Android components as a Parcel. Lombok generates the accessors, equals and
 * hashCode, including the base fields. writeToParcel and the private Parcel constructor must
 * handle the values in the same order: three flag bytes, then the id string.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class NotificationSetting extends BaseModel implements Parcelable {

    private boolean news;

    private boolean message;

    private boolean event;

    public static final Creator<NotificationSetting> CREATOR = new Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel in) {
            return new NotificationSetting(in);
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };

    public NotificationSetting() {
    }

    private NotificationSetting(Parcel in) {
        // Each flag travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true, so these reads must keep the write order.
        news = in.readByte() != 0;
        message = in.readByte() != 0;
        event = in.readByte() != 0;
        // The id is read last because writeToParcel writes it last.
        super.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (news ? 1 : 0));
        dest.writeByte((byte) (message ? 1 : 0));
        dest.writeByte((byte) (event ? 1 : 0));
        dest.writeString(super.id);
    }

}
