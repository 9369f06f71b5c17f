/*
 * Wraps an OptionList so it can cross an Android Parcel, writing and reading its fields in the
 * same fixed order. Each instance is written as an identity number from an IdentityCollection,
 * followed by its fields only the first time it is met, so a repeated reference costs one int.
 * Reading reverses this, so the write and read sequences must stay in step: identity, then name,
 * then id.
 */
package com.teltetia.data.model.news.poll;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OptionList$$Parcelable implements Parcelable, ParcelWrapper<OptionList> {

    private OptionList optionList;

    public OptionList$$Parcelable(OptionList optionList) {
        this.optionList = optionList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(optionList, parcel, flags, new IdentityCollection());
    }

    public static void write(OptionList optionList, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means this instance has not been written into this parcel yet.
        int identity = identityMap.getKey(optionList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key comes first, then name before id; read must consume them in exactly this
            // order.
            parcel.writeInt(identityMap.put(optionList));
            parcel.writeString(optionList.name);
            parcel.writeInt(optionList.id);
        }
    }

    @Override
    public OptionList getParcel() {
        return optionList;
    }

    public static OptionList read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the instance already built; a reserved key means that instance is
        // still being built, so the data loops back on itself.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OptionList) identityMap.get(identity);
        }
        // The slot is reserved before the object exists, so a reference met while its fields are
        // read is detected as a loop. The object is then stored under both the reservation and the
        // written identity.
        int reservation = identityMap.reserve();
        OptionList optionList = new OptionList();
        identityMap.put(reservation, optionList);
        optionList.name = parcel.readString();
        optionList.id = parcel.readInt();
        identityMap.put(identity, optionList);
        return optionList;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<OptionList$$Parcelable> CREATOR = new Parcelable.Creator<OptionList$$Parcelable>() {
        @Override
        public OptionList$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel starts with a fresh identity map, matching the fresh one used
            // in writeToParcel.
            return new OptionList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public OptionList$$Parcelable[] newArray(int size) {
            return new OptionList$$Parcelable[size];
        }
    };
}
