/*
 * A viewer record (gender code, first and last name, avatar URL, job) that can travel between
 * Android components inside a Parcel. writeToParcel flattens it, and CREATOR rebuilds it through
 * the private Parcel constructor, so those two methods must keep the same field order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates the accessors, and equals and hashCode take in BaseModel's fields through
 * callSuper, so two viewers with equal fields but different ids are unequal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Viewers extends BaseModel implements Parcelable {
    public static final Creator<Viewers> CREATOR = new Creator<Viewers>() {
        @Override
        public Viewers createFromParcel(Parcel in) {
            return new Viewers(in);
        }

        @Override
        public Viewers[] newArray(int size) {
            return new Viewers[size];
        }
    };
    public int gender_cd;
    String firstname;
    String lastname;
    String avatar_url;
    String job;

    public Viewers(int gender_cd, String firstname, String lastname, String avatar_url) {
        this.gender_cd = gender_cd;
        this.firstname = firstname;
        this.lastname = lastname;
        this.avatar_url = avatar_url;
    }

    public Viewers() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: avatar_url, firstname, lastname, gender_cd,
     * then the inherited id; reordering either side shifts every later value.
     */
    private Viewers(Parcel in) {
        avatar_url = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        gender_cd = in.readInt();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five values go into the parcel, so job comes back null after a round trip.
        dest.writeString(avatar_url);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeInt(gender_cd);
        dest.writeString(id);
    }
}
