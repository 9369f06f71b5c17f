/*
 * Models a question with its options, an answers count, enabled, canEdit and canDelete flags, a
 * creation string and share targets, and packs itself into an Android Parcel by hand. A Parcel
 * stores values without field names, so the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. The two nested lists are rebuilt element by element through the
 * CREATOR of SondageOption and of ShareTarget.
 */
package com.teltetia.data.model.Sondage;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.data.model.ShareTarget;

import java.util.ArrayList;

import lombok.Data;

@Data
public class Sondage implements Parcelable {

    public static final Creator<Sondage> CREATOR = new Creator<Sondage>() {
        @Override
        public Sondage createFromParcel(Parcel in) {
            return new Sondage(in);
        }

        @Override
        public Sondage[] newArray(int size) {
            return new Sondage[size];
        }
    };

    int id;
    public String question;
    ArrayList<SondageOption> options;
    public int answers;
    public boolean enabled;
    public boolean canEdit;
    public boolean canDelete;
    String createdAt;
    ArrayList<ShareTarget> sharedWith;

    public Sondage() {
    }

    protected Sondage(Parcel in) {
        id = in.readInt();
        question = in.readString();
        // The list is rebuilt through SondageOption.CREATOR, so a change to SondageOption's own
        // field order also changes what this parcel layout expects.
        options = in.createTypedArrayList(SondageOption.CREATOR);
        answers = in.readInt();
        // Each boolean travels as one byte, written as 1 or 0. Any nonzero byte reads back as
        // true.
        enabled = in.readByte() != 0;
        canEdit = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        createdAt = in.readString();
        sharedWith = in.createTypedArrayList(ShareTarget.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeTypedList(options);
        dest.writeInt(answers);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (canEdit ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeTypedList(sharedWith);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
