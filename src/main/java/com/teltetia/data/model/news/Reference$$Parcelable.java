/*
 * Moves a Reference through an Android Parcel as the created_at string, the owner_id int, and the
 * title and content strings, keeping write and read in the same order. An IdentityCollection that
 * spans one parcel operation gives each instance a key. A repeated instance is written as its key
 * only and is read back as the instance rebuilt earlier.
 */
package com.teltetia.data.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Reference$$Parcelable implements Parcelable, ParcelWrapper<Reference> {

    private Reference reference;

    public Reference$$Parcelable(Reference reference) {
        this.reference = reference;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(reference, parcel, flags, new IdentityCollection());
    }

    public static void write(Reference reference, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a Reference not yet written in this operation. Any other value is
        // written alone, so the reader knows to reuse the earlier instance.
        int identity = identityMap.getKey(reference);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The freshly assigned key goes first, so the reader can file the rebuilt object under
            // the same number before the fields follow.
            parcel.writeInt(identityMap.put(reference));
            parcel.writeString(reference.created_at);
            parcel.writeInt(reference.owner_id);
            parcel.writeString(reference.title);
            parcel.writeString(reference.content);
        }
    }

    @Override
    public Reference getParcel() {
        return reference;
    }

    public static Reference read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the existing instance. A key that is still reserved means the object
        // is mid-construction, and reading aborts with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Reference) identityMap.get(identity);
        }
        // The object is stored under a reservation while its fields are read, and stored again
        // under the parcel's key once it is complete.
        int reservation = identityMap.reserve();
        Reference reference = new Reference();
        identityMap.put(reservation, reference);
        // The field order here must mirror write: created_at, owner_id, title, content. Otherwise
        // the strings land in the wrong fields and the int read is misaligned.
        reference.created_at = parcel.readString();
        reference.owner_id = parcel.readInt();
        reference.title = parcel.readString();
        reference.content = parcel.readString();
        identityMap.put(identity, reference);
        return reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Reference$$Parcelable> CREATOR = new Parcelable.Creator<Reference$$Parcelable>() {
        @Override
        public Reference$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per unparcel keeps keys scoped to that single operation.
            return new Reference$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Reference$$Parcelable[] newArray(int size) {
            return new Reference$$Parcelable[size];
        }
    };
}
