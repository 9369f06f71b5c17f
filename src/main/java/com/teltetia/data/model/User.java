/*
 * Holds a user account's profile string, children, schools, sections, counters, permission flags
 * and push settings, with Gson mapping two fields to JSON keys that differ from their Java names.
 * The profile string drives the role checks, which in turn feed the post-permission methods, and
 * the children list feeds the two display-string builders. Objects travel between Android
 * components as a Parcelable, so writeToParcel and the private Parcel constructor must keep the
 * same field order, because a parcel stores values by position only.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields; the
 * hand-written getName and setName take the place of the generated ones.
 */
@Data
public class User implements Parcelable, Serializable {
    public String id;
    private String jobTitle;
    private String firstname;
    private String lastname;
    private String sponsorLabel;
    /**
     * Gson uses the key phone_number_1 for this field, and the next annotated field uses
     * phone_number_2.
     */
    @SerializedName("phone_number_1")
    private String phoneNumber1;
    @SerializedName("phone_number_2")
    private String phoneNumber2;
    /**
     * Null until set; isGuardianAndHasChildren swaps a null value for an empty list, and the
     * Parcel constructor always creates a list.
     */
    private ArrayList<Child> children;
    public ArrayList<School> schools;
    private ArrayList<Section> sections;
    private String name;
    private String type;
    private String profile;
    public String avatarUrl;
    private String position;
    public HashMap<String, Module> moduleHashMap;
    public int currentChild;
    public int notificationsAlbums;
    public int notificationsEvents;
    public int notificationsMessages;
    public int schoolId;
    private NotificationSetting notification_setting;
    private NotificationSetting iosPushSetting;
    private NotificationSetting iosBabilouPushSetting;
    private NotificationSetting iosLpcrPushSetting;
    private NotificationSetting iosBebe9PushSetting;
    private NotificationSetting iosColiseePushSetting;
    private NotificationSetting iosLenoliaPushSetting;
    private NotificationSetting iosOmerisetmoiPushSetting;
    private boolean selection;
    private boolean firstTag;
    public boolean messagingEnabled;
    @SerializedName("moderation_enabled")
    public boolean moderationEnabled;
    private boolean canMakeNewsPublic;
    private boolean masterOfModeration;
    private boolean letterFeatureEnabled;
    private boolean videocall;
    private boolean visitation;
    private boolean dailyLogEnabled;
    private int saveId;
    private boolean has_ratings;
    /**
     * Assigned only in the Parcel constructor, from the first school; writeToParcel does not write
     * it.
     */
    private School selectedSchool;
    private int positionCd;


    /**
     * A null children list is replaced by an empty one and false is returned before the profile is
     * checked, so later callers see a non-null list. Otherwise the result is true only for a
     * caregiver with at least one child.
     */
    public boolean isGuardianAndHasChildren() {
        if (children == null) {
            children = new ArrayList<>();
            return false;
        }
        return (isGuardian() && children.size() != 0);
    }

    public boolean isGuardian() {
        // The literal comes first, so a null profile gives false instead of throwing, here and in
        // the other role checks.
        return "caregiver".equals(profile);

    }

    public boolean isTeacher() {
        return "teacher".equals(profile);
    }

    public boolean isSponsor() {
        return "sponsor".equals(profile);
    }

    public boolean hideNewPostShare() {
        // True for sponsor, caregiver and child profiles; teacher, director and coordinator
        // profiles give false.
        return (isSponsor() || isGuardian() || isChild());
    }

    public boolean isChild() {
        return "child".equals(profile);
    }

    public boolean isCoordinatorAndHasSchool() {
        // The null check must run first, because size() on a null list would throw; a coordinator
        // with an empty list also gets false.
        if (schools == null) return false;
        return ("coordinator".equals(profile) && schools.size() != 0);
    }

    public boolean isSponsorAndHasSchool() {
        if (schools == null) return false;
        return ("sponsor".equals(profile) && schools.size() != 0);
    }

    public boolean isDirector() {
        return "director".equals(profile);
    }

    public boolean canCreatePost() {
        // Teachers, directors and sponsors qualify regardless of schools; a coordinator qualifies
        // only with at least one school; caregivers and children never do.
        if (isTeacher() || isDirector() || isSponsor() || isCoordinatorAndHasSchool()) {
            return true;
        }
        return false;
    }

    public boolean canCreatePostNews() {
        // Applies exactly the same four checks as canCreatePost; the two are separate methods, so
        // changing the rule in one does not change the other.
        if (isTeacher() || isDirector() || isSponsor() || isCoordinatorAndHasSchool()) {
            return true;
        }
        return false;
    }

    public String getFirstChildSection() {
        // Requires a non-empty children list: get(0) throws on an empty list, and a null list
        // throws a NullPointerException.
        return children.get(0).getSectionName();
    }

    /**
     * With children ["Ana", "Léo"], profileName "Parent" gives "Parent (Ana, Léo)". An empty
     * non-null list gives just "Parent", as does a null list.
     */
    public String getContactProfile(String profileName) {
        StringBuilder builder = new StringBuilder(profileName);
        if (children != null) {
            boolean first = true;
            for (Child child : children) {
                if (first) {
                    builder.append(" (");
                } else {
                    builder.append(", ");
                }
                builder.append(child.getFirstname());
                first = false;
            }
            // first is still true only if the loop ran zero times, so a closing parenthesis is
            // added only when an opening one was.
            if (!first) {
                builder.append(")");
            }
        }
        return builder.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Joins children with ", ", using "first last" when a last name exists and the first name
     * alone otherwise; Ana Roy plus Léo with no last name gives "Ana Roy, Léo". A null or empty
     * list gives "".
     */
    public String getChildrenString() {
        StringBuilder builder = new StringBuilder();
        if (children != null) {
            boolean first = true;
            for (Child child : children) {
                if (!first) {
                    builder.append(", ");
                }
                if (child.getLastname() != null) {
                    builder.append(child.getFirstname()).append(" ").append(child.getLastname());
                } else {
                    builder.append(child.getFirstname());
                }
                first = false;
            }
        }
        return builder.toString();
    }

    /**
     * Same school test as in the coordinator and sponsor checks, without any profile condition.
     */
    public boolean HasSchool() {
        if (schools == null) return false;

        return (schools.size() > 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jobTitle);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.profile);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.position);
        dest.writeString(this.phoneNumber1);
        dest.writeString(this.phoneNumber2);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.sponsorLabel);
        dest.writeList(this.children);
        dest.writeList(this.schools);
        dest.writeList(this.sections);
        dest.writeInt(this.currentChild);
        dest.writeInt(this.notificationsAlbums);
        dest.writeInt(this.notificationsEvents);
        dest.writeInt(this.notificationsMessages);
        dest.writeInt(this.schoolId);
        // A null setting is written as a null marker and comes back as null from readParcelable.
        dest.writeParcelable(this.iosPushSetting, 0);
        dest.writeParcelable(this.iosBabilouPushSetting, 0);
        dest.writeParcelable(this.iosLpcrPushSetting, 0);
        dest.writeParcelable(this.iosBebe9PushSetting, 0);
        dest.writeParcelable(this.iosColiseePushSetting, 0);
        dest.writeParcelable(this.iosLenoliaPushSetting, 0);
        dest.writeParcelable(this.iosOmerisetmoiPushSetting, 0);
        dest.writeString(this.id);
        dest.writeInt(this.positionCd);
        dest.writeByte(this.canMakeNewsPublic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.messagingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.moderationEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.masterOfModeration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dailyLogEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.letterFeatureEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.videocall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visitation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_ratings ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default: null references, 0 and false.
     */
    public User() {
    }

    // Reads fields in the same order as writeToParcel writes them
    private User(Parcel in) {
        this.jobTitle = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.profile = in.readString();
        this.avatarUrl = in.readString();
        this.position = in.readString();
        this.phoneNumber1 = in.readString();
        this.phoneNumber2 = in.readString();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.sponsorLabel = in.readString();
        // readList adds into an existing list, so each list is created first; a list written as
        // null comes back here as an empty list.
        this.children = new ArrayList<>();
        in.readList(this.children, Child.class.getClassLoader());
        this.schools = new ArrayList<>();
        in.readList(this.schools, School.class.getClassLoader());
        this.sections = new ArrayList<>();
        in.readList(this.sections, Section.class.getClassLoader());
        // The first school becomes the selected one
        if (this.schools != null && this.schools.size() > 0) {
            this.selectedSchool = this.schools.get(0);
        }
        // The selected-school step above reads nothing, so the counters follow directly after the
        // three lists, as they were written.
        this.currentChild = in.readInt();
        this.notificationsAlbums = in.readInt();
        this.notificationsEvents = in.readInt();
        this.notificationsMessages = in.readInt();
        this.schoolId = in.readInt();
        this.iosPushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosBabilouPushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosLpcrPushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosBebe9PushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosColiseePushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosLenoliaPushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.iosOmerisetmoiPushSetting = in.readParcelable(NotificationSetting.class.getClassLoader());
        this.id = in.readString();
        this.positionCd = in.readInt();
        // Any non-zero byte reads as true, matching the 1/0 encoding in writeToParcel.
        this.canMakeNewsPublic = in.readByte() != 0;
        this.messagingEnabled = in.readByte() != 0;
        this.moderationEnabled = in.readByte() != 0;
        this.masterOfModeration = in.readByte() != 0;
        this.dailyLogEnabled = in.readByte() != 0;
        this.letterFeatureEnabled = in.readByte() != 0;
        this.videocall = in.readByte() != 0;
        this.visitation = in.readByte() != 0;
        this.has_ratings = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild a User from a parcel through the private constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    // positionCd 8 marks a third-party account
    public boolean isThirdParty() {
        return positionCd == 8;
    }
}
