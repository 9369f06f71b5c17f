/*
 * Parcelable base carrying only a string id, with Lombok @Data accessors. Subclasses call this
 * Parcel constructor and writeToParcel first, so the id is always the first value in the parcel.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class BaseModel implements Parcelable {
    protected String id;

    public BaseModel() {
    }

    protected BaseModel(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
