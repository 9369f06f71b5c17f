/*
 * Moves a ChatUserId into and out of an Android Parcel for Parceler. The instance methods hold one
 * wrapped object and start a new IdentityCollection for each write or read. The static write and
 * read do the work and can share a collection with enclosing wrappers. The stream is an identity
 * key followed by the nullable id, and read must take the ints in exactly that order.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class ChatUserId$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.ChatUserId>
{

    private com.teltetia.data.model.chatUser.ChatUserId chatUserId$$0;
    public final static Creator<ChatUserId$$Parcelable> CREATOR = new Creator<ChatUserId$$Parcelable>() {


        @Override
        public ChatUserId$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ChatUserId$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ChatUserId$$Parcelable[] newArray(int size) {
            return new ChatUserId$$Parcelable[size] ;
        }

    } ;

    /**
     * Stores the given object without touching it, and getParcel later returns that same
     * reference.
     */
    public ChatUserId$$Parcelable(com.teltetia.data.model.chatUser.ChatUserId chatUserId$$2) {
        chatUserId$$0 = chatUserId$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(chatUserId$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * An instance already known to the collection is written as its key alone. A first sighting
     * writes a key newly issued by put and then the id field.
     */
    public static void write(com.teltetia.data.model.chatUser.ChatUserId chatUserId$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(chatUserId$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(chatUserId$$1));
            // id 7 is written as key, 1, 7, and a null id as key, -1, so the marker decides
            // whether a value int follows.
            if (chatUserId$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(chatUserId$$1 .id);
            }
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.ChatUserId getParcel() {
        return chatUserId$$0;
    }

    public static com.teltetia.data.model.chatUser.ChatUserId read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.ChatUserId chatUserId$$4;
        int identity$$1 = parcel$$2 .readInt();
        // A known key returns the object built earlier in this read. A reserved key aborts with
        // ParcelerRuntimeException and does not return a partly built instance.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatUserId$$4 = ((com.teltetia.data.model.chatUser.ChatUserId) identityMap$$1 .get(identity$$1));
        } else {
            int reservation$$0 = identityMap$$1 .reserve();
            chatUserId$$4 = new com.teltetia.data.model.chatUser.ChatUserId();
            identityMap$$1 .put(reservation$$0, chatUserId$$4);
            // The marker is read first, and the value is read only when the marker is not
            // negative. A null id therefore takes one int and a present id takes two.
            chatUserId$$4 .id = ((parcel$$2 .readInt() < 0)?null:parcel$$2 .readInt());
            identityMap$$1 .put(identity$$1, chatUserId$$4);
        }
        return chatUserId$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
