/*
 * Describes an image with its own id and five sized variants, each an ImageAttachment, on top of
 * the url inherited from ImageAttachment. It can be built empty, from an int id and one url shared
 * by every variant, or from a Parcel. When built from a Parcel, writeToParcel defines the field
 * order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class NewsImage extends ImageAttachment implements Parcelable, Serializable {
    String id;
    /**
     * Any variant can be null after the empty constructor, and writeParcelable and readParcelable
     * carry such a null through the round trip.
     */
    public ImageAttachment px40;
    public ImageAttachment px75;
    public ImageAttachment px150;
    public ImageAttachment px337;
    public ImageAttachment nc1000;

    public ImageAttachment getNc1000() {
        return nc1000;
    }

    public ImageAttachment getPx150() {
        return px150;
    }

    public ImageAttachment getPx337() {
        return px337;
    }

    public ImageAttachment getPx40() {
        return px40;
    }

    public ImageAttachment getPx75() {
        return px75;
    }

    public NewsImage() {
    }

    /**
     * Turns the int id into its decimal string, so 42 becomes "42". Each of the five variants gets
     * its own ImageAttachment built from the same url, so they are separate objects that start out
     * pointing at one address.
     */
    public NewsImage(int id, String url) {
        super();
        this.id = id + "";
        px40 = new ImageAttachment(url);
        px75 = new ImageAttachment(url);
        nc1000 = new ImageAttachment(url);
        px150 = new ImageAttachment(url);
        px337 = new ImageAttachment(url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, px40, px75, px150, px337, nc1000, then the inherited url, and nested
        // values use flags 0. The private Parcel constructor must read in this same order.
        dest.writeString(id);
        dest.writeParcelable(px40, 0);
        dest.writeParcelable(px75, 0);
        dest.writeParcelable(px150, 0);
        dest.writeParcelable(px337, 0);
        dest.writeParcelable(nc1000, 0);
        dest.writeString(url);

    }

    /**
     * Mirrors writeToParcel field by field and reads each variant with ImageAttachment's class
     * loader. Any inherited state other than url that this sequence does not carry stays at its
     * default.
     */
    private NewsImage(Parcel in) {
        id = in.readString();
        px40 = in.readParcelable(ImageAttachment.class.getClassLoader());
        px75 = in.readParcelable(ImageAttachment.class.getClassLoader());
        px150 = in.readParcelable(ImageAttachment.class.getClassLoader());
        px337 = in.readParcelable(ImageAttachment.class.getClassLoader());
        nc1000 = in.readParcelable(ImageAttachment.class.getClassLoader());
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsImage> CREATOR = new Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setNc1000(ImageAttachment nc1000) {
        this.nc1000 = nc1000;
    }

    public void setPx150(ImageAttachment px150) {
        this.px150 = px150;
    }

    public void setPx337(ImageAttachment px337) {
        this.px337 = px337;
    }

    public void setPx40(ImageAttachment px40) {
        this.px40 = px40;
    }

    public void setPx75(ImageAttachment px75) {
        this.px75 = px75;
    }
}
