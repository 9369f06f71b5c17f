/*
 * Moves a Sender through an Android Parcel as an int id followed, on first appearance, by
 * firstname, civility, phonenumber, email and lastname. Order$$Parcelable calls the static write
 * and read with its IdentityCollection, while the Parcelable entry points create a new one. The
 * parcel stores bare values, so read must take four strings and one int in exactly the positions
 * write gives them.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sender$$Parcelable
    implements Parcelable, ParcelWrapper<Sender>
{

    private Sender sender;
    public final static Parcelable.Creator<Sender$$Parcelable> CREATOR = new Parcelable.Creator<Sender$$Parcelable>() {


        @Override
        public Sender$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new Sender$$Parcelable(read(parcel$$5, new org.parceler.IdentityCollection()));
        }

        @Override
        public Sender$$Parcelable[] newArray(int size) {
            return new Sender$$Parcelable[size] ;
        }

    }
    ;

    public Sender$$Parcelable(com.teltetia.data.model.florajet.Sender sender$$2) {
        sender = sender$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$6, int flags) {
        write(sender, parcel$$6, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A Sender reached twice in one pass is written in full the first time and as its id alone
     * after that.
     */
    public static void write(com.teltetia.data.model.florajet.Sender sender$$1, Parcel parcel$$7, int flags, org.parceler.IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(sender$$1);
        if (identity!= -1) {
            parcel$$7 .writeInt(identity);
        } else {
            parcel$$7 .writeInt(identityCollection$$0 .put(sender$$1));
            parcel$$7 .writeString(sender$$1 .firstname);
            // civility is written directly as an int, with no null marker.
            parcel$$7 .writeInt(sender$$1 .civility);
            parcel$$7 .writeString(sender$$1 .phonenumber);
            parcel$$7 .writeString(sender$$1 .email);
            parcel$$7 .writeString(sender$$1 .lastname);
        }
    }

    @Override
    public com.teltetia.data.model.florajet.Sender getParcel() {
        return sender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the instance already built for a repeated id and throws if that id is reserved but
     * unfinished. Otherwise it registers a new Sender under a reserved key before reading its
     * fields.
     */
    public static com.teltetia.data.model.florajet.Sender read(Parcel parcel$$8, org.parceler.IdentityCollection identityCollection$$1) {
        com.teltetia.data.model.florajet.Sender sender;
        int identity$$0 = parcel$$8 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            sender = ((com.teltetia.data.model.florajet.Sender) identityCollection$$1 .get(identity$$0));
        } else {
            int key = identityCollection$$1 .reserve();
            sender = new com.teltetia.data.model.florajet.Sender();
            identityCollection$$1 .put(key, sender);
            sender .firstname = parcel$$8 .readString();
            sender .civility = parcel$$8 .readInt();
            sender .phonenumber = parcel$$8 .readString();
            sender .email = parcel$$8 .readString();
            sender .lastname = parcel$$8 .readString();
            // Storing under the parcel's id lets later references to this Sender in the same pass
            // resolve to this object.
            identityCollection$$1 .put(identity$$0, sender);
        }
        return sender;
    }

}
