/*
 * Holds a count, a quantity and a list of Pictures, and transfers them through Android Parcels.
 * Lombok's @Data supplies the accessors, equals and hashCode, including the base fields. Values
 * are written and read in the same order: count, quantity, then pictures.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Panier extends BaseModel implements Parcelable {
    int count;

    int quantity;

    ArrayList<Pictures> pictures;

    public static final Creator<Panier> CREATOR = new Creator<Panier>() {
        @Override
        public Panier createFromParcel(Parcel in) {
            return new Panier(in);
        }

        @Override
        public Panier[] newArray(int size) {
            return new Panier[size];
        }
    };

    public Panier() {
        // Starting with an empty list means a newly built instance never has null pictures.
        pictures = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(quantity);
        dest.writeList(pictures);
    }

    private Panier(Parcel in) {
        count = in.readInt();
        quantity = in.readInt();
        // readList fills the given list, so the list must exist first. Pictures' class loader
        // rebuilds each entry.
        pictures = new ArrayList<>();
        in.readList(this.pictures,Pictures.class.getClassLoader());
    }

}
