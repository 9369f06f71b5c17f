/*
 * Moves a UserItem through an Android Parcel as lastname, then the nested AvatarReaction, then
 * firstname. The avatar goes through AvatarReaction$$Parcelable's static write and read with the
 * same IdentityCollection. Several users that share one AvatarReaction instance therefore send it
 * once and get a single shared instance back after reading.
 */
package com.teltetia.data.model.like;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserItem$$Parcelable implements Parcelable, ParcelWrapper<UserItem> {

    private UserItem userItem;

    public UserItem$$Parcelable(UserItem userItem) {
        this.userItem = userItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(userItem, parcel, flags, new IdentityCollection());
    }

    public static void write(UserItem userItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks a UserItem not yet seen in this operation. A known one is written as its key
        // alone, with no fields.
        int identity = identityMap.getKey(userItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(userItem));
            parcel.writeString(userItem.lastname);
            // The avatar sits between the two names on both sides. Reordering either side
            // misaligns every read that comes after it.
            AvatarReaction$$Parcelable.write(userItem.avatar, parcel, flags, identityMap);
            parcel.writeString(userItem.firstname);
        }
    }

    @Override
    public UserItem getParcel() {
        return userItem;
    }

    public static UserItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserItem) identityMap.get(identity);
        }
        // The object is reserved and stored before the nested avatar is read, so a loop back to
        // this user throws instead of recursing without end.
        int reservation = identityMap.reserve();
        UserItem userItem = new UserItem();
        identityMap.put(reservation, userItem);
        userItem.lastname = parcel.readString();
        userItem.avatar = AvatarReaction$$Parcelable.read(parcel, identityMap);
        userItem.firstname = parcel.readString();
        identityMap.put(identity, userItem);
        return userItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserItem$$Parcelable> CREATOR = new Parcelable.Creator<UserItem$$Parcelable>() {
        @Override
        public UserItem$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts a fresh IdentityCollection, so keys from one parcel
            // never resolve against another.
            return new UserItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UserItem$$Parcelable[] newArray(int size) {
            return new UserItem$$Parcelable[size];
        }
    };
}
