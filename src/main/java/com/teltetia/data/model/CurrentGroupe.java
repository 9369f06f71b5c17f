/*
 * Carries a group's name, an integer advisor value and three boolean flags, and sends them through
 * an Android Parcel. The Parcel constructor and writeToParcel mirror each other: the BaseModel
 * part comes first, then these fields in one fixed order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CurrentGroupe extends BaseModel implements Parcelable {

    public static final Creator<CurrentGroupe> CREATOR = new Creator<CurrentGroupe>() {
        @Override
        public CurrentGroupe createFromParcel(Parcel in) {
            return new CurrentGroupe(in);
        }

        @Override
        public CurrentGroupe[] newArray(int size) {
            return new CurrentGroupe[size];
        }
    };
    String name;
    int advisor;
    boolean analytics;
    boolean videocall;
    boolean visitation;

    /**
     * Reads the fields in the order writeToParcel writes them; changing the order on one side only
     * misaligns every later read.
     */
    protected CurrentGroupe(Parcel in) {
        super(in);
        name = in.readString();
        advisor = in.readInt();
        // Each boolean travels as one byte: true is written as 1, false as 0, and any non-zero
        // byte reads back as true.
        analytics = in.readByte() != 0;
        videocall = in.readByte() != 0;
        visitation = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public int getAdvisor() {
        return advisor;
    }

    public boolean isAnalytics() {
        return analytics;
    }

    public boolean isVideocall() {
        return videocall;
    }

    public boolean isVisitation() {
        return visitation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(advisor);
        dest.writeByte((byte) (analytics ? 1 : 0));
        dest.writeByte((byte) (videocall ? 1 : 0));
        dest.writeByte((byte) (visitation ? 1 : 0));
    }
}
