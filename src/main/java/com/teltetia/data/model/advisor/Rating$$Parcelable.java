/*
 * Moves a Rating through an Android Parcel as the comment string followed by the two nullable
 * Integer fields, each preceded by a marker int. Keys from the shared IdentityCollection let a
 * repeated instance be written once and restored as the same object.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Rating$$Parcelable implements Parcelable, ParcelWrapper<Rating> {

    private Rating rating;

    public Rating$$Parcelable(Rating rating) {
        this.rating = rating;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(rating, parcel, flags, new IdentityCollection());
    }

    public static void write(Rating rating, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Rating has not been written in this operation yet. Any other key is
        // written alone, and no fields follow it.
        int identity = identityMap.getKey(rating);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(rating));
            parcel.writeString(rating.comment);
            // An Integer can be null, so a marker goes first: -1 for null, or 1 followed by the
            // value. For example, rating 4 with id null is written as 1, 4, -1.
            if (rating.rating == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(rating.rating);
            }
            if (rating.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(rating.id);
            }
        }
    }

    @Override
    public Rating getParcel() {
        return rating;
    }

    public static Rating read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Rating) identityMap.get(identity);
        }
        // The object is stored under a reserved key before its fields are read, and stored again
        // under the parcel's key once they are filled in.
        int reservation = identityMap.reserve();
        Rating rating = new Rating();
        identityMap.put(reservation, rating);
        rating.comment = parcel.readString();
        // The first readInt takes the marker. Only when it is not negative does the second readInt
        // take the value, so reading 1, 4, -1 gives rating 4 and id null.
        rating.rating = parcel.readInt() < 0 ? null : parcel.readInt();
        rating.id = parcel.readInt() < 0 ? null : parcel.readInt();
        identityMap.put(identity, rating);
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Rating$$Parcelable> CREATOR = new Parcelable.Creator<Rating$$Parcelable>() {
        @Override
        public Rating$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per unparcel keeps keys scoped to one operation.
            return new Rating$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Rating$$Parcelable[] newArray(int size) {
            return new Rating$$Parcelable[size];
        }
    };
}
