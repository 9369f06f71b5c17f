/*
 * Holds three strings, px150, nc1000 and url, and writes them to and reads them from a Parcel in
 * that order; Lombok supplies accessors, toString and equals/hashCode.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@Accessors(prefix = "")
@NoArgsConstructor
public class Attached extends BaseModel {
    private String px150;
    private String nc1000;
    private String url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three strings are written, and the constructor below reads exactly the same
        // three in the same order.
        dest.writeString(px150);
        dest.writeString(nc1000);
        dest.writeString(url);
    }

    /**
     * Android finds this static field by name to rebuild Attached objects from a Parcel.
     */
    public static final Parcelable.Creator<Attached> CREATOR = new Parcelable.Creator<Attached>() {
        @Override
        public Attached createFromParcel(Parcel in) {
            return new Attached(in);
        }

        @Override
        public Attached[] newArray(int size) {
            return new Attached[size];
        }
    };

    public Attached(Parcel in) {
        px150 = in.readString();
        nc1000 = in.readString();
        url = in.readString();
    }
}
