/*
 * Writes a Reservation to a Parcel and reads it back using the Parceler identity scheme. write
 * sends an identity key, then nine fields, and read consumes them in the same order. A key seen
 * earlier in the same pass resolves to the instance already built instead of being read again. The
 * CREATOR and writeToParcel each give one top-level pass its own IdentityCollection, and getParcel
 * exposes the wrapped object.
 */
package com.teltetia.data.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Reservation$$Parcelable implements Parcelable, ParcelWrapper<Reservation> {
    public static final Creator<Reservation$$Parcelable> CREATOR = new Creator<Reservation$$Parcelable>() {
        public Reservation$$Parcelable createFromParcel(Parcel parcel) {
            return new Reservation$$Parcelable(Reservation$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Reservation$$Parcelable[] newArray(int size) {
            return new Reservation$$Parcelable[size];
        }
    };
    private Reservation reservation$$0;

    public Reservation$$Parcelable(Reservation reservation) {
        this.reservation$$0 = reservation;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.reservation$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Reservation reservation, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(reservation);
        // -1 from getKey means the Reservation is new to this pass. Any other value is written
        // alone as a back-reference.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(reservation));
            // The format follows this order, not the field order in Reservation. For example, the
            // fourth value is appModuleId as a float and the sixth is id as a float, and read must
            // consume them at those same positions.
            parcel.writeString(reservation.createdAt);
            parcel.writeFloat(reservation.participantsNumber);
            parcel.writeFloat(reservation.schoolId);
            parcel.writeFloat(reservation.appModuleId);
            parcel.writeString(reservation.startsAt);
            parcel.writeFloat(reservation.id);
            parcel.writeString(reservation.endsAt);
            parcel.writeString(reservation.status);
            parcel.writeString(reservation.updatedAt);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Reservation getParcel() {
        return this.reservation$$0;
    }

    public static Reservation read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Reservation reservation;
        if (identityMap.containsKey(identity)) {
            // A reserved but unfilled key signals a reference loop, and deserialisation aborts
            // with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            reservation = (Reservation)identityMap.get(identity);
            return reservation;
        } else {
            int reserved = identityMap.reserve();
            reservation = new Reservation();
            // The new instance is put into the reserved slot before any field is read. After the
            // last field it is stored again under the identity read from the parcel.
            identityMap.put(reserved, reservation);
            reservation.createdAt = parcel.readString();
            reservation.participantsNumber = parcel.readFloat();
            reservation.schoolId = parcel.readFloat();
            reservation.appModuleId = parcel.readFloat();
            reservation.startsAt = parcel.readString();
            reservation.id = parcel.readFloat();
            reservation.endsAt = parcel.readString();
            reservation.status = parcel.readString();
            reservation.updatedAt = parcel.readString();
            identityMap.put(identity, reservation);
            return reservation;
        }
    }
}
