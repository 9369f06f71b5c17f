/*
 * Makes AppUpdate parcelable by wrapping it and encoding it with Parceler's identity scheme. Each
 * object written is given an integer key in an IdentityCollection. If the same object is written
 * again, only its key is stored, and reading that key returns the instance already built.
 * writeToParcel and CREATOR each start with a new IdentityCollection, so this sharing applies only
 * within one parcel. The layout is: key, current_version, a null marker for force_update, then its
 * value.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppUpdate$$Parcelable implements Parcelable, ParcelWrapper<AppUpdate> {

    public static final Parcelable.Creator<AppUpdate$$Parcelable> CREATOR = new Creator<AppUpdate$$Parcelable>() {
        public AppUpdate$$Parcelable createFromParcel(Parcel parcel) {
            return new AppUpdate$$Parcelable(AppUpdate$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public AppUpdate$$Parcelable[] newArray(int size) {
            return new AppUpdate$$Parcelable[size];
        }
    };
    private AppUpdate appUpdate$$0;

    public AppUpdate$$Parcelable(AppUpdate appUpdate) {
        appUpdate$$0 = appUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AppUpdate$$Parcelable.write(appUpdate$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an object not yet seen; in that case a new key from put is written,
     * followed by the fields. Otherwise only the existing key is written and the fields are
     * skipped.
     */
    public static void write(AppUpdate appUpdate, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(appUpdate);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(appUpdate));
        parcel.writeString(appUpdate.current_version);
        // The nullable Boolean uses a marker: null becomes -1, and a value becomes 1 followed by 1
        // or 0. For example, false is written as 1, 0.
        if (appUpdate.force_update == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(appUpdate.force_update ? 1 : 0);
        }
    }

    public AppUpdate getParcel() {
        return appUpdate$$0;
    }

    /**
     * A known key returns the stored instance. A key that is reserved but not yet filled means the
     * object refers back to itself during construction, so reading stops with an exception.
     */
    public static AppUpdate read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }

        // The new instance is registered in a reserved slot before its fields are read, and
        // afterwards it is also stored under the key read from the parcel.
        int index = identityMap.reserve();
        AppUpdate appUpdate = new AppUpdate();
        identityMap.put(index, appUpdate);
        appUpdate.current_version = parcel.readString();
        // A negative marker gives null. Otherwise the next int is read, and 1 means true while any
        // other value means false.
        appUpdate.force_update = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
        identityMap.put(identity, appUpdate);
        return appUpdate;
    }
}
