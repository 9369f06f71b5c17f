/*
 * Holds one child's daily log entry and converts it to and from an Android Parcel. The entry has
 * meal and feces score codes, a log date, nap start, end, period and duration text, a comment, the
 * child's name and a presence flag. The package-private Parcel constructor and writeToParcel must
 * stay in step.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class DailyLog extends BaseModel {

    /**
     * Rebuilds a DailyLog through the Parcel constructor; newArray only allocates an array of
     * nulls for the framework to fill.
     */
    public static final Parcelable.Creator<DailyLog> CREATOR = new Parcelable.Creator<DailyLog>() {

        @Override
        public DailyLog createFromParcel(Parcel source) {
            return new DailyLog(source);
        }

        @Override
        public DailyLog[] newArray(int size) {
            return new DailyLog[size];
        }

    };

    int mealScoreCd;
    int fecesScoreCd;
    String childId;
    String logDate;
    String napEndTime;
    String napStartTime;
    String napTimesWithPeriods;
    String napDuration;
    String comment;
    String child_name;
    /**
     * A boxed Boolean, so unlike the int score codes it can hold null when no value has been set.
     */
    Boolean presence;

    public int getMealScoreCd() {
        return mealScoreCd;
    }

    public void setMealScoreCd(int mealScoreCd) {
        this.mealScoreCd = mealScoreCd;
    }

    public int getFecesScoreCd() {
        return fecesScoreCd;
    }

    public void setFecesScoreCd(int fecesScoreCd) {
        this.fecesScoreCd = fecesScoreCd;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getNapEndTime() {
        return napEndTime;
    }

    public void setNapEndTime(String napEndTime) {
        this.napEndTime = napEndTime;
    }

    public String getNapStartTime() {
        return napStartTime;
    }

    public void setNapStartTime(String napStartTime) {
        this.napStartTime = napStartTime;
    }

    public String getNapTimesWithPeriods() {
        return napTimesWithPeriods;
    }

    public void setNapTimesWithPeriods(String napTimesWithPeriods) {
        this.napTimesWithPeriods = napTimesWithPeriods;
    }

    public String getNapDuration() {
        return napDuration;
    }

    public void setNapDuration(String napDuration) {
        this.napDuration = napDuration;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Reads two ints and then eight strings in exactly the sequence writeToParcel emits them, with
     * comment before childId. Reordering either side shifts every later value; for example,
     * swapping comment and childId here would put the comment text into childId.
     */
    DailyLog(Parcel in) {
        this.mealScoreCd = in.readInt();
        this.fecesScoreCd = in.readInt();
        this.comment = in.readString();
        this.childId = in.readString();
        this.logDate = in.readString();
        this.napEndTime = in.readString();
        this.napStartTime = in.readString();
        this.napTimesWithPeriods = in.readString();
        this.napDuration = in.readString();
        this.child_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: mealScoreCd, fecesScoreCd, comment, childId,
        // logDate, napEndTime, napStartTime, napTimesWithPeriods, napDuration, child_name.
        dest.writeInt(this.mealScoreCd);
        dest.writeInt(this.fecesScoreCd);
        dest.writeString(this.comment);
        dest.writeString(this.childId);
        dest.writeString(this.logDate);
        dest.writeString(this.napEndTime);
        dest.writeString(this.napStartTime);
        dest.writeString(this.napTimesWithPeriods);
        dest.writeString(this.napDuration);
        dest.writeString(this.child_name);
    }

}
