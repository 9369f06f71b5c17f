/*
 * Holds one child's profile, rating summary and guardian list, and flattens it to and from an
 * Android Parcel. writeToParcel lets BaseModel write its own fields first, then writes this
 * class's fields in a fixed sequence. The Parcel constructor reads them back in that same
 * sequence, and CREATOR hands each parcel to it. Three lighter constructors build a child from
 * only an id and a name. Lombok generates the accessors, equals and hashCode that are not written
 * out here, and equality also covers BaseModel's fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.ui.activity.kotlintransition.sharings.SharingsViewObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Child extends BaseModel implements Serializable, Parcelable {
    private String avatarUrl, firstname, lastname, sectionName, sponsorLabel, code, birthday, school_name;
    private boolean selection, firstTag, letterFeatureEnabled, dailyLogEnabled, photobookOrderEnabled;

    private String name;
    private boolean sendTo;

    private Question question;
    private ArrayList<RatingWithComment> ratings_with_comment;
    private ArrayList<SchoolAdvisorGuardian> guardians;
    private HashMap<String, Integer> grouped_by_ratings;
    private Integer ratings_count;
    private String ratings_average;
    /**
     * These are public primitives, so they are 0 when never set and are parceled as plain ints.
     */
    public int section_id, school_id;
    private Integer ratingsWithCommentCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before it
        // reads anything here, so any field added below must be added at the same position in that
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.sectionName);
        dest.writeString(this.sponsorLabel);
        dest.writeString(this.code);
        dest.writeString(this.birthday);
        // Each boolean goes in as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.selection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.firstTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.letterFeatureEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dailyLogEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.photobookOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte(this.sendTo ? (byte) 1 : (byte) 0);
        // A nullable count is written as a presence byte, followed by the int only when it is
        // present. For example, 5 becomes byte 1 then int 5, while null writes just byte 0.
        if (this.ratings_count == null)
            dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ratings_count);
        }
        if (this.ratingsWithCommentCount == null)
            dest.writeByte((byte) 0);
        else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.ratingsWithCommentCount);
        }
        // Null lists are replaced with empty ones on this object itself before writing, so both
        // the sender and the rebuilt copy end up holding empty lists instead of null.
        if (ratings_with_comment == null)
            ratings_with_comment = new ArrayList<>();

        if (guardians == null)
            guardians = new ArrayList<>();
        dest.writeString(this.ratings_average);
        dest.writeTypedList(this.ratings_with_comment);
        dest.writeTypedList(this.guardians);
        // The caller's flags are passed through to the nested question, and readParcelable uses
        // the Question class loader to rebuild it.
        dest.writeParcelable(this.question, flags);
        dest.writeSerializable(this.grouped_by_ratings);
        dest.writeString(this.school_name);
        dest.writeInt(this.section_id);
        dest.writeInt(this.school_id);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them, and reading one out of place
     * shifts every later value.
     */
    protected Child(Parcel in) {
        super(in);
        this.avatarUrl = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.sectionName = in.readString();
        this.sponsorLabel = in.readString();
        this.code = in.readString();
        this.birthday = in.readString();
        this.selection = in.readByte() != 0;
        this.firstTag = in.readByte() != 0;
        this.letterFeatureEnabled = in.readByte() != 0;
        this.dailyLogEnabled = in.readByte() != 0;
        this.photobookOrderEnabled = in.readByte() != 0;
        this.name = in.readString();
        this.sendTo = in.readByte() != 0;
        // counts written as absent are read back as zero
        if (in.readByte() == 0) {
            ratings_count = 0;
        } else {
            ratings_count = in.readInt();
        }
        if (in.readByte() == 0) {
            ratingsWithCommentCount = 0;
        } else {
            ratingsWithCommentCount = in.readInt();
        }
        this.ratings_average = in.readString();
        this.ratings_with_comment = in.createTypedArrayList(RatingWithComment.CREATOR);
        this.guardians = in.createTypedArrayList(SchoolAdvisorGuardian.CREATOR);
        this.question = in.readParcelable(Question.class.getClassLoader());
        grouped_by_ratings = new HashMap<>();
        // The cast is unchecked, and the result is null if a null map was written.
        grouped_by_ratings = (HashMap) in.readSerializable();
        this.school_name = in.readString();
        this.section_id = in.readInt();
        this.school_id = in.readInt();
    }

    /**
     * The Android framework uses this to rebuild a Child, or an array of them, from a Parcel.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel source) {
            return new Child(source);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    /**
     * Only id and name are set, and every other field keeps its default.
     */
    public Child(ShareTarget targetModel) {
        this.id = targetModel.getId();
        this.name = targetModel.getName();
    }

    public Child(SharingsViewObject sharingUserViewObject) {
        this.id = sharingUserViewObject.getId() + "";
        this.name = sharingUserViewObject.getName();
    }

    public Child(int id) {
        // The int id is stored as text, so 7 becomes "7", and name starts as an empty string
        // rather than null.
        this.id = id + "";
        this.name = "";
    }

    /**
     * A null first name is replaced with an empty string and kept that way, so later calls and
     * getFullName see "" too.
     */
    public String getFirstname() {
        if (firstname == null) {
            firstname = "";
        }
        return firstname;
    }


    public String getMyAvatarUrl() {
        return avatarUrl;
    }


    public void setSelection(boolean selection) {
        this.selection = selection;
    }



    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }


    public void setRatingWithComment(ArrayList<RatingWithComment> ratings_with_comment) {
        this.ratings_with_comment = ratings_with_comment;
    }


    public ArrayList<SchoolAdvisorGuardian> getGuardians() {
        return guardians;
    }

    public void setGuardians(ArrayList<SchoolAdvisorGuardian> guardians) {
        this.guardians = guardians;
    }

    public Child() {
    }


    public boolean isLetterFeatureEnabled() {
        return letterFeatureEnabled;
    }

    public void setLetterFeatureEnabled(boolean letterFeatureEnabled) {
        this.letterFeatureEnabled = letterFeatureEnabled;
    }

    public boolean isDailyLogEnabled() {
        return dailyLogEnabled;
    }

    public void setDailyLogEnabled(boolean dailyLogEnabled) {
        this.dailyLogEnabled = dailyLogEnabled;
    }

    public boolean isPhotobookOrderEnabled() {
        return photobookOrderEnabled;
    }

    public void setPhotobookOrderEnabled(boolean photobookOrderEnabled) {
        this.photobookOrderEnabled = photobookOrderEnabled;
    }

    public String getFullName() {
        // This reads the fields directly and joins them with one space, so "Ann" and "Lee" give
        // "Ann Lee".
        return firstname + " " + lastname;
    }

}
