/*
 * Holds a single url string and passes it through an Android Parcel as one string; Lombok's @Data
 * adds accessors, equals and hashCode over it.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class ImageAttachment implements Parcelable {
    public String url;

    /**
     * Leaves url null until it is set.
     */
    public ImageAttachment() {
    }

    public ImageAttachment(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel; the private constructor reads it back.
        dest.writeString(url);
    }

    private ImageAttachment(Parcel in) {
        url = in.readString();
    }

    public static final Parcelable.Creator<ImageAttachment> CREATOR = new Parcelable.Creator<ImageAttachment>() {
        @Override
        public ImageAttachment createFromParcel(Parcel in) {
            return new ImageAttachment(in);
        }

        @Override
        public ImageAttachment[] newArray(int size) {
            return new ImageAttachment[size];
        }
    };

}
