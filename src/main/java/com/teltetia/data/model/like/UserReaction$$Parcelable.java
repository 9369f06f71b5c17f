/*
 * Converts a UserReaction to and from a Parcel. write takes a key from the shared
 * IdentityCollection, then writes the reaction through the platform Parcelable mechanism. It then
 * writes the user through UserItem$$Parcelable with the same collection, so a user met more than
 * once in one write can be sent as a key. read must take these in the same order: key, reaction,
 * user.
 */
package com.teltetia.data.model.like;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserReaction$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.like.UserReaction>
{

    private com.teltetia.data.model.like.UserReaction userReaction$$0;
    public static final Parcelable.Creator<UserReaction$$Parcelable> CREATOR = new Parcelable.Creator<UserReaction$$Parcelable>() {

        @Override
        public UserReaction$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UserReaction$$Parcelable(UserReaction$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public UserReaction$$Parcelable[] newArray(int size)
        {
            return new UserReaction$$Parcelable[size];
        }

    };

    public UserReaction$$Parcelable(com.teltetia.data.model.like.UserReaction reaction)
    {
        userReaction$$0 = reaction;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(userReaction$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.teltetia.data.model.like.UserReaction reaction, Parcel parcel, int flags, IdentityCollection collection)
    {
        // -1 means this instance is new to the collection, so its fields follow. Otherwise only
        // its earlier key is written.
        int key = collection.getKey(reaction);
        if (key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(collection.put(reaction));
            // Reaction implements Parcelable itself, so writeParcelable stores its class name and
            // its own layout outside the identity collection.
            parcel.writeParcelable(reaction.reaction, flags);
            // Passing the same collection makes the user share key numbering with this object and
            // with any other wrapper in this write.
            UserItem$$Parcelable.write(reaction.user, parcel, flags, collection);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.teltetia.data.model.like.UserReaction getParcel()
    {
        return userReaction$$0;
    }

    public static com.teltetia.data.model.like.UserReaction read(Parcel parcel, IdentityCollection collection)
    {
        int key = parcel.readInt();
        com.teltetia.data.model.like.UserReaction reaction;
        if (collection.containsKey(key))
        {
            if (collection.isReserved(key))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.teltetia.data.model.like.UserReaction)collection.get(key);
            }
        } else
        {
            // The empty instance is registered before its fields are read, so the key numbering
            // matches the order in which write assigned keys.
            int reserved = collection.reserve();
            reaction = new com.teltetia.data.model.like.UserReaction();
            collection.put(reserved, reaction);
            reaction.reaction = (Reaction)parcel.readParcelable(UserReaction$$Parcelable.class.getClassLoader());
            // The user is read with the same collection, so keys written by
            // UserItem$$Parcelable.write resolve to the same shared instances.
            reaction.user = UserItem$$Parcelable.read(parcel, collection);
            // Registering under the key read from the parcel lets later references to that key
            // return this object.
            collection.put(key, reaction);
            return reaction;
        }
    }
}
