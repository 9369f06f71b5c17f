/*
 * Converts an Amounts object to and from an Android Parcel. CREATOR rebuilds a wrapper by calling
 * read with a fresh IdentityCollection, and writeToParcel calls write with its own fresh
 * collection. The static write and read also let other code embed an Amounts while sharing its
 * collection. Both sides use one layout: an identity key, then four nullable floats, each preceded
 * by a presence flag. The floats come in a fixed order that must stay identical in write and read.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Amounts$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.florajet.Amounts>
{

    /**
     * The wrapped instance that getParcel returns and writeToParcel serializes.
     */
    private com.teltetia.data.model.florajet.Amounts amounts$$0;
    public static final Parcelable.Creator<Amounts$$Parcelable> CREATOR = new Parcelable.Creator<Amounts$$Parcelable>() {

        @Override
        public Amounts$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Amounts$$Parcelable(Amounts$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Amounts$$Parcelable[] newArray(int size)
        {
            return new Amounts$$Parcelable[size];
        }

    };

    public Amounts$$Parcelable(com.teltetia.data.model.florajet.Amounts amounts)
    {
        amounts$$0 = amounts;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(amounts$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.teltetia.data.model.florajet.Amounts amounts, Parcel parcel, int flags, IdentityCollection collection)
    {
        // -1 means this instance has not been written with this collection yet. Any other value is
        // the key it got earlier, so a repeated reference writes only that key and no fields.
        int key = collection.getKey(amounts);
        if (key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            // put registers the instance and returns a new key, which is written ahead of the
            // fields so read can match it.
            parcel.writeInt(collection.put(amounts));
            if (amounts.totalPrice == null)
            {
                // A flag of -1 marks a null field, and no float follows it, while 1 means a float
                // follows. For totalPrice 12.5 and stripeFees null, the stream continues 1, 12.5f,
                // -1.
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(amounts.totalPrice);
            }
            if (amounts.stripeFees == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(amounts.stripeFees);
            }
            if (amounts.productPrice == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(amounts.productPrice);
            }
            if (amounts.deliveryFees == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(amounts.deliveryFees);
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.teltetia.data.model.florajet.Amounts getParcel()
    {
        return amounts$$0;
    }

    public static com.teltetia.data.model.florajet.Amounts read(Parcel parcel, IdentityCollection collection)
    {
        // This is the key written by write. If the collection already holds this key, the object
        // was read earlier from the same parcel.
        int key = parcel.readInt();
        com.teltetia.data.model.florajet.Amounts amounts;
        if (collection.containsKey(key))
        {
            // A reserved key has a slot but no finished object, which means a reference back to an
            // object still being built. read refuses that case by throwing.
            if (collection.isReserved(key))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.teltetia.data.model.florajet.Amounts)collection.get(key);
            }
        } else
        {
            // The new empty instance is reserved and stored before any field is read, so the key
            // numbering follows the put calls write made.
            int reserved = collection.reserve();
            amounts = new com.teltetia.data.model.florajet.Amounts();
            collection.put(reserved, amounts);
            Float value;
            // Any negative flag reads as null, which matches the -1 that write emits. Fields are
            // assigned in the same order write emitted them.
            if (parcel.readInt() < 0)
            {
                value = null;
            } else
            {
                value = Float.valueOf(parcel.readFloat());
            }
            amounts.totalPrice = value;
            if (parcel.readInt() < 0)
            {
                value = null;
            } else
            {
                value = Float.valueOf(parcel.readFloat());
            }
            amounts.stripeFees = value;
            if (parcel.readInt() < 0)
            {
                value = null;
            } else
            {
                value = Float.valueOf(parcel.readFloat());
            }
            amounts.productPrice = value;
            if (parcel.readInt() < 0)
            {
                value = null;
            } else
            {
                value = Float.valueOf(parcel.readFloat());
            }
            amounts.deliveryFees = value;
            // The finished instance is stored under the key read from the parcel, so later
            // references to that key return this same object.
            collection.put(key, amounts);
            return amounts;
        }
    }
}
