/*
 * A person record with an id, first and last name, an avatar string and one nested Answer. It is
 * packed into an Android Parcel by hand, and the Parcel constructor mirrors the order that
 * writeToParcel writes.
 */
package com.teltetia.data.model.Sondage;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class SondageGuardian implements Parcelable {

    public static final Creator<SondageGuardian> CREATOR = new Creator<SondageGuardian>() {
        @Override
        public SondageGuardian createFromParcel(Parcel in) {
            return new SondageGuardian(in);
        }

        @Override
        public SondageGuardian[] newArray(int size) {
            return new SondageGuardian[size];
        }
    };

    int id;
    String firstname;
    String lastname;
    String avatar;
    Answer answer;

    public SondageGuardian() {
    }

    protected SondageGuardian(Parcel in) {
        id = in.readInt();
        firstname = in.readString();
        lastname = in.readString();
        avatar = in.readString();
        // writeParcelable stores the Answer's class name before its data, so reading needs a class
        // loader that can find Answer. A null answer is written as null and read back as null.
        answer = in.readParcelable(Answer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(avatar);
        dest.writeParcelable(answer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
