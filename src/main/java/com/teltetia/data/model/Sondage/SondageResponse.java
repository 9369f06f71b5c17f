/*
 * A person record with an id, names, an avatar string and a list of SondageGuardian entries,
 * packed into an Android Parcel by hand. The constructor reads fields in the order writeToParcel
 * writes them. The guardian list is rebuilt through SondageGuardian.CREATOR, which in turn
 * rebuilds each nested Answer.
 */
package com.teltetia.data.model.Sondage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Data;

@Data
public class SondageResponse implements Parcelable {

    public static final Creator<SondageResponse> CREATOR = new Creator<SondageResponse>() {
        @Override
        public SondageResponse createFromParcel(Parcel in) {
            return new SondageResponse(in);
        }

        @Override
        public SondageResponse[] newArray(int size) {
            return new SondageResponse[size];
        }
    };

    int id;
    String firstname;
    String lastname;
    String avatar;
    ArrayList<SondageGuardian> guardians;

    public SondageResponse() {
    }

    protected SondageResponse(Parcel in) {
        id = in.readInt();
        firstname = in.readString();
        lastname = in.readString();
        avatar = in.readString();
        guardians = in.createTypedArrayList(SondageGuardian.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(avatar);
        // writeTypedList writes each guardian through its own writeToParcel and stores no class
        // names, so reading it back has to use the matching CREATOR, as the constructor does.
        dest.writeTypedList(guardians);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
