/*
 * Moves a ChatUserAccount into and out of an Android Parcel under the Parceler ParcelWrapper
 * contract. writeToParcel and CREATOR each start a fresh IdentityCollection and pass it to the
 * static write and read methods, which other wrappers can call with a collection they share. write
 * emits an identity key and then the nullable profile_cd, and read consumes the same ints in the
 * same order, so the two methods must be changed together.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class ChatUserAccount$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.ChatUserAccount>
{

    private com.teltetia.data.model.chatUser.ChatUserAccount chatUserAccount$$0;
    /**
     * Android calls createFromParcel to rebuild the wrapper, so every unparcel starts with an
     * empty identity collection.
     */
    public final static Creator<ChatUserAccount$$Parcelable> CREATOR = new Creator<ChatUserAccount$$Parcelable>() {


        @Override
        public ChatUserAccount$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ChatUserAccount$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ChatUserAccount$$Parcelable[] newArray(int size) {
            return new ChatUserAccount$$Parcelable[size] ;
        }

    } ;

    public ChatUserAccount$$Parcelable(com.teltetia.data.model.chatUser.ChatUserAccount chatUserAccount$$2) {
        chatUserAccount$$0 = chatUserAccount$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(chatUserAccount$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * When the collection already holds this exact instance, only its existing key is written as a
     * back-reference. Otherwise put assigns a new key, which is written before the fields.
     */
    public static void write(com.teltetia.data.model.chatUser.ChatUserAccount chatUserAccount$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(chatUserAccount$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(chatUserAccount$$1));
            // A nullable Integer is written with a marker. profile_cd 42 becomes the ints key, 1,
            // 42, and null becomes key, -1 with no value after it.
            if (chatUserAccount$$1 .profile_cd == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(chatUserAccount$$1 .profile_cd);
            }
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.ChatUserAccount getParcel() {
        return chatUserAccount$$0;
    }

    public static com.teltetia.data.model.chatUser.ChatUserAccount read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.ChatUserAccount chatUserAccount$$4;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that the collection reports as reserved is treated as an instance loop, and
            // reading stops with ParcelerRuntimeException.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatUserAccount$$4 = ((com.teltetia.data.model.chatUser.ChatUserAccount) identityMap$$1 .get(identity$$1));
        } else {
            // The empty instance is stored under a reserved slot before its fields are read, and
            // under the stream's key once they are filled. Later back-references to that key then
            // return this same object.
            int reservation$$0 = identityMap$$1 .reserve();
            chatUserAccount$$4 = new com.teltetia.data.model.chatUser.ChatUserAccount();
            identityMap$$1 .put(reservation$$0, chatUserAccount$$4);
            chatUserAccount$$4 .profile_cd = ((parcel$$2 .readInt() < 0)?null:parcel$$2 .readInt());
            identityMap$$1 .put(identity$$1, chatUserAccount$$4);
        }
        return chatUserAccount$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
