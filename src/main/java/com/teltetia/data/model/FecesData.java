/*
 * Carries three integer counts, average, good and bad, through an Android Parcel. writeToParcel
 * and the private constructor use the same order, so both must change together. No public
 * constructor is declared. Lombok's @Data supplies accessors, and its equality also takes
 * BaseModel's fields into account.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FecesData extends BaseModel implements Parcelable {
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

    private FecesData(Parcel in) {
        average = in.readInt();
        good = in.readInt();
        bad = in.readInt();
    }

    public static final Creator<FecesData> CREATOR = new Creator<FecesData>() {
        @Override
        public FecesData createFromParcel(Parcel in) {
            return new FecesData(in);
        }

        @Override
        public FecesData[] newArray(int size) {
            return new FecesData[size];
        }
    };
}
