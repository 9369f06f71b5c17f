/*
 * Lets a ChatSession travel in a Parcel through Parceler's wrapper. write puts an identity key
 * first, then name, school id and id, and read takes them back in that same order. An
 * IdentityCollection, made fresh for each top-level write or read, maps instances to keys. As a
 * result, an instance met again within the same parcel is written only as its key and read back as
 * the same object. CREATOR rebuilds the wrapper by calling read with a new collection.
 */
package com.teltetia.ui.activity.kotlintransition.topics.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ChatSession$$Parcelable implements Parcelable, ParcelWrapper<ChatSession> {

    private ChatSession chatSession;

    public ChatSession$$Parcelable(ChatSession chatSession) {
        this.chatSession = chatSession;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(chatSession, parcel, flags, new IdentityCollection());
    }

    public static void write(ChatSession chatSession, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance is not in the map yet, so its key is followed by its fields;
        // otherwise the key alone stands for it.
        int identity = identityMap.getKey(chatSession);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(chatSession));
            // The field order must match read: name, school id, then id.
            parcel.writeString(chatSession.getName());
            parcel.writeInt(chatSession.getSchool_id());
            parcel.writeInt(chatSession.getId());
        }
    }

    @Override
    public ChatSession getParcel() {
        return chatSession;
    }

    public static ChatSession read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled belongs to an instance still being built,
            // so meeting it again is treated as a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChatSession) identityMap.get(identity);
        }
        // A slot is reserved before the fields are read, so a reference back to this instance
        // during the read can be detected.
        int reservation = identityMap.reserve();
        ChatSession chatSession = new ChatSession();
        identityMap.put(reservation, chatSession);
        chatSession.setName(parcel.readString());
        chatSession.setSchool_id(parcel.readInt());
        chatSession.setId(parcel.readInt());
        // Stored under the key read from the parcel, so a later occurrence of that key returns
        // this same instance.
        identityMap.put(identity, chatSession);
        return chatSession;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatSession$$Parcelable> CREATOR = new Parcelable.Creator<ChatSession$$Parcelable>() {
        @Override
        public ChatSession$$Parcelable createFromParcel(Parcel parcel) {
            return new ChatSession$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ChatSession$$Parcelable[] newArray(int size) {
            return new ChatSession$$Parcelable[size];
        }
    };
}
