/*
 * Wraps a Module so it can travel in an Android Parcel under the Parceler runtime's identity
 * scheme. write and read are static, so other wrappers can call them with a shared
 * IdentityCollection. The first time an instance appears, its identity key is written followed by
 * its three flags. Any repeat writes only the key, and read resolves that key back to the object
 * it already built.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Module$$Parcelable implements Parcelable, ParcelWrapper<Module> {

    private Module module;

    public static final Creator<Module$$Parcelable> CREATOR = new Creator<Module$$Parcelable>() {
        @Override
        public Module$$Parcelable createFromParcel(Parcel parcel) {
            return new Module$$Parcelable(Module$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Module$$Parcelable[] newArray(int size) {
            return new Module$$Parcelable[size];
        }
    };

    public Module$$Parcelable(Module module) {
        this.module = module;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(module, parcel, flags, new IdentityCollection());
    }

    public static void write(Module module, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet seen in this collection, and that case goes to
        // the else branch, which writes the full data.
        int identity = identityCollection.getKey(module);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollection.put(module);
            parcel.writeInt(identity);
            // The flag order is bookable, store, enabled, which differs from the field declaration
            // order, and read must consume the same order. Each flag is written as an int, 1 or 0.
            parcel.writeInt(module.bookable ? 1 : 0);
            parcel.writeInt(module.store ? 1 : 0);
            parcel.writeInt(module.enabled ? 1 : 0);
        }
    }

    @Override
    public Module getParcel() {
        return module;
    }

    public static Module read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A key that is known but only reserved belongs to an object still being built further up
        // the call stack. It cannot be returned complete, so the read aborts.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Module) identityCollection.get(identity);
            }
        } else {
            // The new instance is reserved and registered before its fields are read, so nested
            // references to the same identity can resolve. The last put maps the parcel's identity
            // to the finished object.
            int reservation = identityCollection.reserve();
            Module module = new Module();

            identityCollection.put(reservation, module);
            // Only an int of exactly 1 reads as true, and any other value gives false.
            module.bookable = parcel.readInt() == 1 ? true : false;
            module.store = parcel.readInt() == 1 ? true : false;
            module.enabled = parcel.readInt() == 1 ? true : false;
            identityCollection.put(identity, module);
            return module;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
