/*
 * Parcelable picture entry that adds a title, a picture URL and raw image bytes to BaseModel's id.
 * The Parcel constructor and writeToParcel both start with BaseModel and then handle title,
 * pictureUrl and bytes in the same order, and that order must stay matched.
 */
package com.teltetia.data.model;

import android.os.Parcel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Polaroid extends BaseModel {

    public static final Creator<Polaroid> CREATOR = new Creator<Polaroid>() {
        @Override
        public Polaroid createFromParcel(Parcel in) {
            return new Polaroid(in);
        }

        @Override
        public Polaroid[] newArray(int size) {
            return new Polaroid[size];
        }
    };

    String title;
    String pictureUrl;
    /**
     * Parcelled in full, so a large image makes the parcel large.
     */
    byte[] bytes;

    public Polaroid() {
    }

    protected Polaroid(Parcel in) {
        super(in);
        title = in.readString();
        pictureUrl = in.readString();
        // createByteArray reads back what writeByteArray wrote, a null array included.
        bytes = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(pictureUrl);
        dest.writeByteArray(bytes);
    }
}
