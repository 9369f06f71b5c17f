/*
 * Wraps a Folder as an Android Parcelable, writing and reading its six string fields in one fixed
 * order. An IdentityCollection gives each Folder an integer identity. The first write of an
 * instance records the identity and then the fields, and a repeat write records only the identity.
 * This lets read return the object it already built for that identity. CREATOR starts a fresh
 * identity map for each parcel read.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Folder$$Parcelable implements Parcelable, ParcelWrapper<Folder> {

    private Folder folder;

    public Folder$$Parcelable(Folder folder) {
        this.folder = folder;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(folder, parcel, flags, new IdentityCollection());
    }

    public static void write(Folder folder, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this folder has not yet been written with this map.
        int identity = identityMap.getKey(folder);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the folder and returns its new identity, which is written ahead of the
            // fields so read can key on it.
            parcel.writeInt(identityMap.put(folder));
            // The field order must match read exactly: thumb, created_at, name, id, title, url.
            // Changing one side only would shift every later string into the wrong field.
            parcel.writeString(folder.thumb);
            parcel.writeString(folder.created_at);
            parcel.writeString(folder.name);
            parcel.writeString(folder.id);
            parcel.writeString(folder.title);
            parcel.writeString(folder.url);
        }
    }

    @Override
    public Folder getParcel() {
        return folder;
    }

    public static Folder read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before means this folder was already read, so no fields follow it in
        // the parcel.
        if (identityMap.containsKey(identity)) {
            // A reserved identity means the object is still being built, so it refers to itself
            // through a loop and cannot be completed.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Folder) identityMap.get(identity);
        }
        // The slot is reserved before the fields are read, so a nested reference back here is
        // caught as reserved instead of being read again.
        int reservation = identityMap.reserve();
        Folder folder = new Folder();
        identityMap.put(reservation, folder);
        folder.thumb = parcel.readString();
        folder.created_at = parcel.readString();
        folder.name = parcel.readString();
        folder.id = parcel.readString();
        folder.title = parcel.readString();
        folder.url = parcel.readString();
        // Stores the finished folder under the identity read from the parcel, so later references
        // in the same parcel resolve to this instance.
        identityMap.put(identity, folder);
        return folder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Folder$$Parcelable> CREATOR = new Parcelable.Creator<Folder$$Parcelable>() {
        @Override
        public Folder$$Parcelable createFromParcel(Parcel parcel) {
            return new Folder$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Folder$$Parcelable[] newArray(int size) {
            return new Folder$$Parcelable[size];
        }
    };
}
