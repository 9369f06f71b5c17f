/*
 * Carries nap, feces and meal summaries, and parcels them through CREATOR and a private
 * constructor that reads the three values back in the order writeToParcel writes them. Lombok
 * supplies the accessors, equals and hashCode, and equality also covers BaseModel's fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChildrenLogs extends BaseModel {
    private String napAverage;
    private FecesData fecesData;
    private MealData mealData;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.napAverage);
        // The nested objects are written with flags 0 instead of the caller's flags, and each is
        // read back with its own class loader.
        dest.writeParcelable(this.fecesData, 0);
        dest.writeParcelable(this.mealData, 0);
    }

    private ChildrenLogs(Parcel in) {
        this.napAverage = in.readString();
        this.fecesData = in.readParcelable(FecesData.class.getClassLoader());
        this.mealData = in.readParcelable(MealData.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChildrenLogs> CREATOR = new Parcelable.Creator<ChildrenLogs>() {

        @Override
        public ChildrenLogs createFromParcel(Parcel in) {
            return new ChildrenLogs(in);
        }

        @Override
        public ChildrenLogs[] newArray(int size) {
            return new ChildrenLogs[size];
        }
    };

}
