/*
 * Lets a Message cross Android Parcel boundaries by storing an int id and then the signature and
 * content strings. Top-level writes and reads each start their own IdentityCollection.
 * Order$$Parcelable calls write and read with its own collection, so a Message shared within an
 * Order pass is written once and restored as one object. The two strings must be read in the order
 * they are written.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Message$$Parcelable
    implements Parcelable, ParcelWrapper<Message>
{

    private Message message;
    public final static Parcelable.Creator<Message$$Parcelable> CREATOR = new Parcelable.Creator<Message$$Parcelable>() {


        @Override
        public Message$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new Message$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public Message$$Parcelable[] newArray(int size) {
            return new Message$$Parcelable[size] ;
        }

    }
    ;

    public Message$$Parcelable(com.teltetia.data.model.florajet.Message message$$2) {
        message = message$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(message, parcel$$3, flags, new org.parceler.IdentityCollection());
    }

    /**
     * getKey gives -1 for an object not yet recorded in this pass; put then records it and returns
     * the id written ahead of its fields.
     */
    public static void write(com.teltetia.data.model.florajet.Message message$$1, Parcel parcel$$4, int flags, org.parceler.IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(message$$1);
        if (identity!= -1) {
            parcel$$4 .writeInt(identity);
        } else {
            parcel$$4 .writeInt(identityCollection$$0 .put(message$$1));
            parcel$$4 .writeString(message$$1 .signature);
            parcel$$4 .writeString(message$$1 .content);
        }
    }

    @Override
    public com.teltetia.data.model.florajet.Message getParcel() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.teltetia.data.model.florajet.Message read(Parcel parcel$$5, org.parceler.IdentityCollection identityCollection$$1) {
        com.teltetia.data.model.florajet.Message message;
        int identity$$0 = parcel$$5 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            message = ((com.teltetia.data.model.florajet.Message) identityCollection$$1 .get(identity$$0));
        } else {
            // The new Message is registered under a reserved key before its strings are read. It
            // is stored under the parcel's id once complete, so later references to that id get
            // this instance.
            int key = identityCollection$$1 .reserve();
            message = new com.teltetia.data.model.florajet.Message();
            identityCollection$$1 .put(key, message);
            message .signature = parcel$$5 .readString();
            message .content = parcel$$5 .readString();
            identityCollection$$1 .put(identity$$0, message);
        }
        return message;
    }

}
