/*
 * Converts an AvatarReaction to and from a Parcel with Parceler identity tracking. Each instance
 * is written once with a key, and later references in the same write are sent as the key alone.
 * The avatar field is handed to the platform's writeParcelable and readParcelable, so its own
 * Parcelable code decides its layout. The avatar does not pass through the identity collection.
 */
package com.teltetia.data.model.like;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.data.model.NewsImage;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AvatarReaction$$Parcelable
    implements Parcelable, ParcelWrapper<AvatarReaction>
{

    private AvatarReaction avatarReaction$$0;
    public static final Parcelable.Creator<AvatarReaction$$Parcelable> CREATOR = new Parcelable.Creator<AvatarReaction$$Parcelable>() {

        @Override
        public AvatarReaction$$Parcelable createFromParcel(Parcel parcel)
        {
            return new AvatarReaction$$Parcelable(AvatarReaction$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AvatarReaction$$Parcelable[] newArray(int size)
        {
            return new AvatarReaction$$Parcelable[size];
        }

    };

    public AvatarReaction$$Parcelable(AvatarReaction reaction)
    {
        avatarReaction$$0 = reaction;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(avatarReaction$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AvatarReaction reaction, Parcel parcel, int flags, IdentityCollection collection)
    {
        // -1 means the instance has not been written with this collection, so its key and field
        // follow. Otherwise only the earlier key is written.
        int key = collection.getKey(reaction);
        if (key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(collection.put(reaction));
            // writeParcelable records the avatar's class name ahead of its data, so readParcelable
            // can rebuild it; a null avatar comes back as null.
            parcel.writeParcelable(reaction.avatar, flags);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public AvatarReaction getParcel()
    {
        return avatarReaction$$0;
    }

    public static AvatarReaction read(Parcel parcel, IdentityCollection collection)
    {
        int key = parcel.readInt();
        AvatarReaction reaction;
        if (collection.containsKey(key))
        {
            if (collection.isReserved(key))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (AvatarReaction)collection.get(key);
            }
        } else
        {
            // The empty instance is stored before its field is read, so the key numbering lines up
            // with the put calls in write.
            int reserved = collection.reserve();
            reaction = new AvatarReaction();
            collection.put(reserved, reaction);
            // This class's loader resolves the class name stored by writeParcelable. The result is
            // cast to NewsImage, so any other Parcelable type in this position throws
            // ClassCastException.
            reaction.avatar = (NewsImage)parcel.readParcelable(AvatarReaction$$Parcelable.class.getClassLoader());
            collection.put(key, reaction);
            return reaction;
        }
    }
}
