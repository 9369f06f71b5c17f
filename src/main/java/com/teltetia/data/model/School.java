/*
 * Holds a school's name, a sponsor label and two feature flags; Lombok generates the accessors and
 * an equality that also compares BaseModel's fields, and CREATOR rebuilds an instance through the
 * Parcel constructor.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class School extends BaseModel {

    private String name;
    private String sponsorLabel;
    private boolean letterFeatureEnabled;
    private boolean dailyLogEnabled;

    public School() {

    }

    protected School(Parcel in) {
        name = in.readString();
        sponsorLabel = in.readString();
        // Each flag travels as one byte, and any nonzero byte reads as true; dailyLogEnabled
        // precedes letterFeatureEnabled here and in writeToParcel, unlike their declaration order,
        // so reordering one side alone swaps the flags.
        dailyLogEnabled = in.readByte() != 0;
        letterFeatureEnabled = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(sponsorLabel);
        dest.writeByte((byte) (dailyLogEnabled ? 1 : 0));
        dest.writeByte((byte) (letterFeatureEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
