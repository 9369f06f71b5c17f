/*
 * Moves a ChatUserOptions and its one nested ChatUserOption, jsonb, into and out of an Android
 * Parcel for Parceler. write and read handle the outer identity key themselves and hand jsonb to
 * ChatUserOption$$Parcelable with the same IdentityCollection. The outer and nested objects
 * therefore draw keys from one numbering, and a shared option object is written in full only once
 * per stream.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class ChatUserOptions$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.ChatUserOptions>
{

    private com.teltetia.data.model.chatUser.ChatUserOptions chatUserOptions$$0;
    public final static Creator<ChatUserOptions$$Parcelable> CREATOR = new Creator<ChatUserOptions$$Parcelable>() {


        @Override
        public ChatUserOptions$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ChatUserOptions$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ChatUserOptions$$Parcelable[] newArray(int size) {
            return new ChatUserOptions$$Parcelable[size] ;
        }

    } ;

    public ChatUserOptions$$Parcelable(com.teltetia.data.model.chatUser.ChatUserOptions chatUserOptions$$2) {
        chatUserOptions$$0 = chatUserOptions$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(chatUserOptions$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * If this outer instance was written earlier with the same collection, only its key goes out.
     * Otherwise its new key is written and then the nested option.
     */
    public static void write(com.teltetia.data.model.chatUser.ChatUserOptions chatUserOptions$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(chatUserOptions$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(chatUserOptions$$1));
            // Passing identityMap$$0 on keeps the keys in one space. A new outer with a new option
            // writes outerKey, innerKey, flag, flag, while an option already written earlier in
            // this pass adds only innerKey.
            com.teltetia.data.model.chatUser.ChatUserOption$$Parcelable.write(chatUserOptions$$1 .jsonb, parcel$$1, flags$$0, identityMap$$0);
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.ChatUserOptions getParcel() {
        return chatUserOptions$$0;
    }

    public static com.teltetia.data.model.chatUser.ChatUserOptions read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.ChatUserOptions chatUserOptions$$4;
        int identity$$1 = parcel$$2 .readInt();
        // A key seen before returns that instance, and a reserved key throws
        // ParcelerRuntimeException as an instance loop.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatUserOptions$$4 = ((com.teltetia.data.model.chatUser.ChatUserOptions) identityMap$$1 .get(identity$$1));
        } else {
            // The outer object is reserved and stored before jsonb is read. The nested read uses
            // the same collection, so its keys cannot clash with the outer one.
            int reservation$$0 = identityMap$$1 .reserve();
            chatUserOptions$$4 = new com.teltetia.data.model.chatUser.ChatUserOptions();
            identityMap$$1 .put(reservation$$0, chatUserOptions$$4);
            // The nested read takes over the stream right after the outer key, matching the
            // position where write placed the option.
            chatUserOptions$$4 .jsonb = (com.teltetia.data.model.chatUser.ChatUserOption$$Parcelable.read(parcel$$2, identityMap$$1));
            identityMap$$1 .put(identity$$1, chatUserOptions$$4);
        }
        return chatUserOptions$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
