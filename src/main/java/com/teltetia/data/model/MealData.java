/*
 * Carries three integer counts, average, good and bad, through an Android Parcel in a fixed order
 * that writeToParcel and the private constructor share. Only @Getter and @Setter are applied, so
 * unlike a @Data class, no equals or hashCode is generated for these fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MealData extends BaseModel implements Parcelable {
    private int average;
    private int good;
    private int bad;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(average);
        dest.writeInt(good);
        dest.writeInt(bad);
    }

    private MealData(Parcel in) {
        average = in.readInt();
        good = in.readInt();
        bad = in.readInt();
    }

    public static final Creator<MealData> CREATOR = new Creator<MealData>() {
        @Override
        public MealData createFromParcel(Parcel in) {
            return new MealData(in);
        }

        @Override
        public MealData[] newArray(int size) {
            return new MealData[size];
        }
    };
}
