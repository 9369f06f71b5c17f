/*
 * One choice inside a Sondage, with an id, a name and an answers count, packed into an Android
 * Parcel as int, string, int.
 */
package com.teltetia.data.model.Sondage;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class SondageOption implements Parcelable {

    /**
     * Sondage rebuilds its options list through this CREATOR, so the field order in the
     * constructor and in writeToParcel decides part of Sondage's parcel layout too.
     */
    public static final Creator<SondageOption> CREATOR = new Creator<SondageOption>() {
        @Override
        public SondageOption createFromParcel(Parcel in) {
            return new SondageOption(in);
        }

        @Override
        public SondageOption[] newArray(int size) {
            return new SondageOption[size];
        }
    };

    int id;
    String name;
    int answers;

    public SondageOption() {
    }

    protected SondageOption(Parcel in) {
        id = in.readInt();
        name = in.readString();
        answers = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
