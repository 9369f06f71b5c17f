/*
 * Represents a picture entry, with timestamps, an owner id, a rotation, an Attached item, raw
 * bytes, a selection flag and an amount, and moves it across Android Parcels. writeToParcel and
 * the Parcel constructor must list the fields in the same sequence, or every later read picks up
 * the wrong value.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Pictures extends BaseModel implements Parcelable {
    private String createdAt;

    private String updatedAt;

    private int userId;

    private int rotate;

    private Attached attached;

    private String text;

    private byte[] bytes;

    private boolean selected;

    private int amount;

    public Pictures() {

    }

    public static final Creator<com.teltetia.data.model.Pictures> CREATOR = new Creator<com.teltetia.data.model.Pictures>() {
        @Override
        public com.teltetia.data.model.Pictures createFromParcel(Parcel in) {
            return new com.teltetia.data.model.Pictures(in);
        }

        @Override
        public com.teltetia.data.model.Pictures[] newArray(int size) {
            return new com.teltetia.data.model.Pictures[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeInt(userId);
        dest.writeInt(rotate);
        // Attached is written with flags 0 and rebuilt through its own class loader when read
        // back.
        dest.writeParcelable(attached, 0);
        // writeByteArray records the length before the data, so createByteArray can allocate an
        // array of the right size. A null array comes back as null.
        dest.writeByteArray(bytes);
        // The selection flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(amount);
    }

    public Pictures(Parcel in) {
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.userId = in.readInt();
        this.rotate = in.readInt();
        this.attached = in.readParcelable(Attached.class.getClassLoader());
        bytes = in.createByteArray();
        // Selection state and amount are restored as written
        this.selected = in.readByte() != 0;
        this.amount = in.readInt();
    }
}
