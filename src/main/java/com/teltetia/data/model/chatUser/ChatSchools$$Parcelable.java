/*
 * Moves a ChatSchools instance into and out of a Parcel for Android, using a fresh
 * IdentityCollection per top-level write or read. Repeated references within one pass are stored
 * once and come back as the same object. Each object is written as an int id and then, only on its
 * first appearance, the nullable group_id, name, id and the chatSchoolOptions object. The options
 * object goes through ChatOptions$$Parcelable with the same collection. read consumes the values
 * in exactly that order, so a field added to one method must be added at the same position in the
 * other.
 */
package com.teltetia.data.model.chatUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatSchools$$Parcelable
    implements Parcelable, ParcelWrapper<ChatSchools>
{

    private ChatSchools chatSchools;
    public final static Parcelable.Creator<ChatSchools$$Parcelable> CREATOR = new Parcelable.Creator<ChatSchools$$Parcelable>() {


        @Override
        public ChatSchools$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new ChatSchools$$Parcelable(read(parcel$$6, new org.parceler.IdentityCollection()));
        }

        @Override
        public ChatSchools$$Parcelable[] newArray(int size) {
            return new ChatSchools$$Parcelable[size] ;
        }

    }
    ;

    public ChatSchools$$Parcelable(com.teltetia.data.model.chatUser.ChatSchools chatSchools$$2) {
        chatSchools = chatSchools$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$7, int flags) {
        write(chatSchools, parcel$$7, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.teltetia.data.model.chatUser.ChatSchools chatSchools$$1, Parcel parcel$$8, int flags, org.parceler.IdentityCollection identityCollection$$5) {
        int identity = identityCollection$$5 .getKey(chatSchools$$1);
        if (identity!= -1) {
            parcel$$8 .writeInt(identity);
        } else {
            parcel$$8 .writeInt(identityCollection$$5 .put(chatSchools$$1));
            // A nullable Integer takes a marker int first: -1 for null, or 1 followed by the
            // value, so a group_id of 7 becomes 1, 7.
            if (chatSchools$$1 .group_id == null) {
                parcel$$8 .writeInt(-1);
            } else {
                parcel$$8 .writeInt(1);
                parcel$$8 .writeInt(chatSchools$$1 .group_id);
            }
            parcel$$8 .writeString(chatSchools$$1 .name);
            parcel$$8 .writeString(chatSchools$$1 .id);
            ChatOptions$$Parcelable.write(chatSchools$$1 .chatSchoolOptions, parcel$$8, flags, identityCollection$$5);
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.ChatSchools getParcel() {
        return chatSchools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.teltetia.data.model.chatUser.ChatSchools read(Parcel parcel$$9, org.parceler.IdentityCollection identityCollection$$6) {
        com.teltetia.data.model.chatUser.ChatSchools chatSchools;
        int identity$$2 = parcel$$9 .readInt();
        // An id seen earlier in this pass resolves to the instance already built. One that is only
        // reserved is still being filled in, so a loop was reached and reading stops with an
        // exception.
        if (identityCollection$$6 .containsKey(identity$$2)) {
            if (identityCollection$$6 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatSchools = ((com.teltetia.data.model.chatUser.ChatSchools) identityCollection$$6 .get(identity$$2));
        } else {
            int key = identityCollection$$6 .reserve();
            chatSchools = new com.teltetia.data.model.chatUser.ChatSchools();
            identityCollection$$6 .put(key, chatSchools);
            // The marker is read first, and only when it is not negative is a second int read as
            // the value, matching the one or two ints written.
            chatSchools .group_id = ((parcel$$9 .readInt() < 0)?null:((Integer) parcel$$9 .readInt()));
            chatSchools .name = parcel$$9 .readString();
            chatSchools .id = parcel$$9 .readString();
            chatSchools .chatSchoolOptions = ChatOptions$$Parcelable.read(parcel$$9, identityCollection$$6);
            identityCollection$$6 .put(identity$$2, chatSchools);
        }
        return chatSchools;
    }

}
