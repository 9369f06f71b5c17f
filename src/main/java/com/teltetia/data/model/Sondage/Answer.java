/*
 * Holds an option string and a creation string, and packs itself into an Android Parcel by hand.
 * The Parcel constructor reads the two strings back in the same order that writeToParcel writes
 * them.
 */
package com.teltetia.data.model.Sondage;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Answer implements Parcelable {

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    String option;
    String createdAt;

    public Answer() {
    }

    /**
     * The read order must match writeToParcel, option first and then createdAt, or the two values
     * come back swapped.
     */
    protected Answer(Parcel in) {
        option = in.readString();
        createdAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        dest.writeString(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
