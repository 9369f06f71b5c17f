/*
 * Writes a ChatUser into an Android Parcel and rebuilds it field by field, in one fixed order that
 * read must mirror exactly. Strings and primitives go straight to the parcel. chatUserOptions,
 * family and account are delegated to their own wrappers along with the shared IdentityCollection,
 * so a nested object referenced from several users is serialized once and comes back as one shared
 * instance.
 */
package com.teltetia.data.model.chatUser;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatUser$$Parcelable implements Parcelable, ParcelWrapper<ChatUser> {

    private ChatUser chatUser;

    public ChatUser$$Parcelable(ChatUser chatUser) {
        this.chatUser = chatUser;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatUser, parcel, flags, new IdentityCollection());
    }

    public static void write(ChatUser chatUser, Parcel parcel, int flags, IdentityCollection identitySet) {
        int identity = identitySet.getKey(chatUser);
        // This user was already written in this collection, so only its key goes out.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(chatUser));
            ChatUserOptions$$Parcelable.write(chatUser.chatUserOptions, parcel, flags, identitySet);
            parcel.writeString(chatUser.firstname);
            parcel.writeInt(chatUser.position_cd);
            // id is a nullable Integer, so it is written with a presence flag: -1 for null, or 1
            // followed by the value. For example, id 42 becomes the ints 1, 42.
            if (chatUser.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(chatUser.id);
            }
            parcel.writeString(chatUser.avatar);
            parcel.writeString(chatUser.type);
            FamilyOption$$Parcelable.write(chatUser.family, parcel, flags, identitySet);
            parcel.writeString(chatUser.job_title);
            ChatUserAccount$$Parcelable.write(chatUser.account, parcel, flags, identitySet);
            parcel.writeString(chatUser.lastname);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ChatUser getParcel() {
        return chatUser;
    }

    @SuppressWarnings("unchecked")
    public static ChatUser read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        if (identitySet.containsKey(identity)) {
            // A reserved key means this user has no finished object yet, so the parcel refers back
            // into itself in a way this reader cannot complete.
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChatUser) identitySet.get(identity);
        }
        // The bare user is registered before any nested read, so nested records that point back to
        // it get this instance.
        int key = identitySet.reserve();
        ChatUser chatUser = new ChatUser();
        identitySet.put(key, chatUser);
        chatUser.chatUserOptions = ChatUserOptions$$Parcelable.read(parcel, identitySet);
        chatUser.firstname = parcel.readString();
        chatUser.position_cd = parcel.readInt();
        // The first readInt consumes the presence flag. Only when that flag is not negative does
        // the second readInt take the value, matching the -1 or 1-then-value pair written above.
        chatUser.id = parcel.readInt() < 0 ? null : parcel.readInt();
        chatUser.avatar = parcel.readString();
        chatUser.type = parcel.readString();
        chatUser.family = FamilyOption$$Parcelable.read(parcel, identitySet);
        chatUser.job_title = parcel.readString();
        chatUser.account = ChatUserAccount$$Parcelable.read(parcel, identitySet);
        chatUser.lastname = parcel.readString();
        // Registers the user under the stream's number, so later references to it return this
        // instance.
        identitySet.put(identity, chatUser);
        return chatUser;
    }

    public static final Parcelable.Creator<ChatUser$$Parcelable> CREATOR = new Parcelable.Creator<ChatUser$$Parcelable>() {
        @Override
        public ChatUser$$Parcelable createFromParcel(Parcel parcel) {
            return new ChatUser$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatUser$$Parcelable[] newArray(int size) {
            return new ChatUser$$Parcelable[size];
        }
    };
}
