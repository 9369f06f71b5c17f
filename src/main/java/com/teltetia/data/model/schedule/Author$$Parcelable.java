/*
 * Serialises an Author to a Parcel and rebuilds it through the Parceler runtime. write sends an
 * identity key and then name, userId and canBeCalled. read takes the key back, returns an
 * already-built instance for a repeated key, and otherwise fills a new Author in the same order. A
 * shared IdentityCollection carries those keys, and each top-level pass starts its own.
 */
package com.teltetia.data.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Author$$Parcelable implements Parcelable, ParcelWrapper<Author> {
    public static final Creator<Author$$Parcelable> CREATOR = new Creator<Author$$Parcelable>() {
        public Author$$Parcelable createFromParcel(Parcel parcel) {
            return new Author$$Parcelable(Author$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Author$$Parcelable[] newArray(int size) {
            return new Author$$Parcelable[size];
        }
    };
    private Author author$$0;

    public Author$$Parcelable(Author author) {
        this.author$$0 = author;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.author$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Author author, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(author);
        // An Author already written in this pass is sent as its key alone, so shared references
        // come back as one object.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(author));
            parcel.writeString(author.name);
            parcel.writeFloat(author.userId);
            // The boolean goes out as an int. On read only 1 counts as true, so any other int
            // gives false.
            parcel.writeInt(author.canBeCalled ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Author getParcel() {
        return this.author$$0;
    }

    public static Author read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Author author;
        if (identityMap.containsKey(identity)) {
            // A key that is still reserved means a reference loop back to an Author not yet
            // finished, and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            author = (Author)identityMap.get(identity);
            return author;
        } else {
            int reservation = identityMap.reserve();
            author = new Author();
            identityMap.put(reservation, author);
            // The fields come back in exactly the order write sent them: string, float, then
            // int-as-boolean.
            author.name = parcel.readString();
            author.userId = parcel.readFloat();
            author.canBeCalled = parcel.readInt() == 1;
            identityMap.put(identity, author);
            return author;
        }
    }
}
