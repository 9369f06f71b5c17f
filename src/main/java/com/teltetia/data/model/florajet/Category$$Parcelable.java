/*
 * Carries a Category through an Android Parcel as an int id followed, on the object's first
 * appearance in a pass, by its name and id strings. CREATOR and writeToParcel each open a new
 * IdentityCollection. The static write and read can also be called with a shared collection, so a
 * Category referenced twice in one pass is written once and read back as a single instance. read
 * must take the strings in the same order write puts them.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<Category>
{

    private Category category;
    public final static Parcelable.Creator<Category$$Parcelable> CREATOR = new Parcelable.Creator<Category$$Parcelable>() {


        @Override
        public Category$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Category$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Category$$Parcelable[] newArray(int size) {
            return new Category$$Parcelable[size] ;
        }

    }
    ;

    public Category$$Parcelable(Category category$$2) {
        category = category$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(category, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(Category category$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(category$$1);
        // For an already-written object only its id goes out: a second reference writes just the
        // int that put returned on the first visit.
        if (identity!= -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityCollection$$0 .put(category$$1));
            parcel$$2 .writeString(category$$1 .name);
            parcel$$2 .writeString(category$$1 .id);
        }
    }

    @Override
    public Category getParcel() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Category read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        Category category;
        int identity$$0 = parcel$$3 .readInt();
        // A known id whose entry is only reserved signals a reference back into an object still
        // being built, which read cannot resolve.
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            category = ((Category) identityCollection$$1 .get(identity$$0));
        } else {
            int key = identityCollection$$1 .reserve();
            category = new Category();
            identityCollection$$1 .put(key, category);
            category .name = parcel$$3 .readString();
            category .id = parcel$$3 .readString();
            identityCollection$$1 .put(identity$$0, category);
        }
        return category;
    }

}
