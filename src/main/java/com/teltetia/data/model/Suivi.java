/*
 * Holds one child's tracking record (meal and feces score codes, presence, nap start, end, periods
 * and duration, a comment, and child, tag and log date identifiers) and lets it move between
 * Android components as a Parcelable. The private Parcel constructor, reached through CREATOR,
 * reads the fields in exactly the order writeToParcel writes them, after the BaseModel part
 * handled by super. Lombok's @Data supplies the other accessors. The hand-written getMeal/setMeal,
 * getFeces/setFeces and getCommentary/setCommentary pairs are extra names for the same fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * POJO for Meal and Feces tracking
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Suivi extends BaseModel {

    private int mealScoreCd;
    private int fecesScoreCd;
    private boolean presence;
    // for inner use
    private boolean isCurrentlyUpdatedMeal = false;
    private boolean isCurrentlyUpdatedFeces = false;
    private String childId;
    private String childName;
    private String tagId;
    private String logDate;
    private String napEndTime;
    private String napStartTime;
    private String napTimesWithPeriods;
    private String napDuration;
    private String comment;

    public Suivi() {
    }

    /**
     * Reads in the same sequence writeToParcel writes, so any field added to one must go at the
     * same position in the other. The two isCurrentlyUpdated flags are not in the stream, so a
     * rebuilt copy keeps their false defaults.
     */
    private Suivi(Parcel in) {
        super(in);
        mealScoreCd = in.readInt();
        fecesScoreCd = in.readInt();
        // Presence travels as one byte, and any nonzero value reads back as true.
        presence = in.readByte() != 0x00;
        childName = in.readString();
        comment = in.readString();
        childId = in.readString();
        logDate = in.readString();
        napEndTime = in.readString();
        napStartTime = in.readString();
        napTimesWithPeriods = in.readString();
        napDuration = in.readString();
        tagId = in.readString();
    }

    public static final Parcelable.Creator<Suivi> CREATOR = new Parcelable.Creator<Suivi>() {
        @Override
        public Suivi createFromParcel(Parcel in) {
            return new Suivi(in);
        }

        @Override
        public Suivi[] newArray(int size) {
            return new Suivi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lombok still generates isPresence for this boolean field, so both names return the same
     * value.
     */
    public boolean getPresence() {
        return presence;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    public void setCommentary(String comment){
        this.comment = comment;
    }

    public void setMeal(int mealScoreCd){
        this.mealScoreCd = mealScoreCd;
    }

    public void setFeces(int fecesScoreCd){
        this.fecesScoreCd = fecesScoreCd;
    }

    public String getCommentary(){
        return comment;
    }

    public int getMeal(){
        return mealScoreCd;
    }

    public int getFeces(){
        return fecesScoreCd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent part must be written first because the constructor calls super(in) before
        // reading its own fields. Swapping the order would shift every value that follows.
        super.writeToParcel(dest, flags);
        dest.writeInt(mealScoreCd);
        dest.writeInt(fecesScoreCd);
        dest.writeByte((byte) (presence ? 0x01 : 0x00));
        dest.writeString(childName);
        dest.writeString(comment);
        dest.writeString(childId);
        dest.writeString(logDate);
        dest.writeString(napEndTime);
        dest.writeString(napStartTime);
        dest.writeString(napTimesWithPeriods);
        dest.writeString(napDuration);
        dest.writeString(tagId);
    }
}
