/*
 * Moves a ChatUserOption, which holds two boolean flags, into and out of an Android Parcel for
 * Parceler. writeToParcel and CREATOR wrap the static write and read, each with its own new
 * IdentityCollection. ChatUserOptions$$Parcelable also calls these statics and passes its own
 * collection. Each flag takes one int after the identity key, and the flags are read back in the
 * order they were written.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class ChatUserOption$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.ChatUserOption>
{

    private com.teltetia.data.model.chatUser.ChatUserOption chatUserOption$$0;
    public final static Creator<ChatUserOption$$Parcelable> CREATOR = new Creator<ChatUserOption$$Parcelable>() {


        @Override
        public ChatUserOption$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ChatUserOption$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ChatUserOption$$Parcelable[] newArray(int size) {
            return new ChatUserOption$$Parcelable[size] ;
        }

    } ;

    public ChatUserOption$$Parcelable(com.teltetia.data.model.chatUser.ChatUserOption chatUserOption$$2) {
        chatUserOption$$0 = chatUserOption$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(chatUserOption$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A repeat of an instance already in the collection writes just its key. Otherwise the key
     * issued by put comes first, followed by both flags.
     */
    public static void write(com.teltetia.data.model.chatUser.ChatUserOption chatUserOption$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(chatUserOption$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(chatUserOption$$1));
            // Each boolean takes one int, 1 for true and 0 for false. An option with
            // otherFamilyCanContactMe true and chatEnabled false writes key, 1, 0.
            parcel$$1 .writeInt(((chatUserOption$$1 .otherFamilyCanContactMe)?1:0));
            parcel$$1 .writeInt(((chatUserOption$$1 .chatEnabled)?1:0));
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.ChatUserOption getParcel() {
        return chatUserOption$$0;
    }

    public static com.teltetia.data.model.chatUser.ChatUserOption read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.ChatUserOption chatUserOption$$4;
        int identity$$1 = parcel$$2 .readInt();
        // A repeated key is resolved to the earlier instance. A key still reported as reserved is
        // treated as a loop and throws.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatUserOption$$4 = ((com.teltetia.data.model.chatUser.ChatUserOption) identityMap$$1 .get(identity$$1));
        } else {
            // The new object is registered under a reservation before its fields are filled. It is
            // then stored under the stream key so that later references resolve to it.
            int reservation$$0 = identityMap$$1 .reserve();
            chatUserOption$$4 = new com.teltetia.data.model.chatUser.ChatUserOption();
            identityMap$$1 .put(reservation$$0, chatUserOption$$4);
            // Only the int 1 reads as true, so any other value, not just 0, gives false. These two
            // reads must stay in the same order as the two writes.
            chatUserOption$$4 .otherFamilyCanContactMe = (parcel$$2 .readInt() == 1);
            chatUserOption$$4 .chatEnabled = (parcel$$2 .readInt() == 1);
            identityMap$$1 .put(identity$$1, chatUserOption$$4);
        }
        return chatUserOption$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
