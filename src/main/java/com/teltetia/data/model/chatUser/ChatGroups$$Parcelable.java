/*
 * Wraps a ChatGroups instance so Android can pass it in a Parcel, flattening it into a fixed
 * sequence of values and rebuilding it in the same order. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand it to the static write
 * and read methods. ChatOptions$$Parcelable receives that same collection, so nested objects share
 * one id table. Each object is prefixed by an int id, and an object already seen in the same pass
 * is written as that id alone and read back as the same instance. write and read must visit
 * options, name and id in identical order.
 */
package com.teltetia.data.model.chatUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatGroups$$Parcelable
    implements Parcelable, ParcelWrapper<ChatGroups>
{

    private ChatGroups chatGroups;
    public final static Parcelable.Creator<ChatGroups$$Parcelable> CREATOR = new Parcelable.Creator<ChatGroups$$Parcelable>() {


        @Override
        public ChatGroups$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new ChatGroups$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public ChatGroups$$Parcelable[] newArray(int size) {
            return new ChatGroups$$Parcelable[size] ;
        }

    }
    ;

    public ChatGroups$$Parcelable(ChatGroups chatGroups$$2) {
        chatGroups = chatGroups$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(chatGroups, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Example: if the same ChatGroups is reached twice in one pass, the first visit writes its new
     * id followed by the fields, and the second writes only that id.
     */
    public static void write(ChatGroups chatGroups$$1, Parcel parcel$$2, int flags, IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(chatGroups$$1);
        if (identity!= -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityCollection$$0 .put(chatGroups$$1));
            ChatOptions$$Parcelable.write(chatGroups$$1 .chatGroupOptions, parcel$$2, flags, identityCollection$$0);
            parcel$$2 .writeString(chatGroups$$1 .name);
            parcel$$2 .writeString(chatGroups$$1 .id);
        }
    }

    @Override
    public ChatGroups getParcel() {
        return chatGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A repeated id returns the instance built earlier. An id that is still only reserved means
     * the object is referenced while it is being built, which cannot be resolved, so read throws.
     */
    public static ChatGroups read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        ChatGroups chatGroups;
        int identity$$0 = parcel$$3 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            chatGroups = ((ChatGroups) identityCollection$$1 .get(identity$$0));
        } else {
            int key = identityCollection$$1 .reserve();
            chatGroups = new ChatGroups();
            identityCollection$$1 .put(key, chatGroups);
            chatGroups .chatGroupOptions = ChatOptions$$Parcelable.read(parcel$$3, identityCollection$$1);
            chatGroups .name = parcel$$3 .readString();
            chatGroups .id = parcel$$3 .readString();
            identityCollection$$1 .put(identity$$0, chatGroups);
        }
        return chatGroups;
    }

}
