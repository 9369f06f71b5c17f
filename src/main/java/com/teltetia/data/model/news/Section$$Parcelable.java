/*
 * Carries a Section through an Android Parcel as an identity int followed by schoolId, name and
 * id. The static write and read share an IdentityCollection with any caller, so a Section reached
 * twice in one walk is written once as a key and read back as the same instance. writeToParcel and
 * the CREATOR start a fresh table for a top-level transfer.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Section$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.Section>
{

    /**
     * The wrapped section; getParcel returns this reference.
     */
    private com.teltetia.data.model.news.Section section$$3;
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.Section$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.Section$$Parcelable>() {


        public com.teltetia.data.model.news.Section$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.Section$$Parcelable(com.teltetia.data.model.news.Section$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.Section$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.Section$$Parcelable[i];
        }

    }
;

    public Section$$Parcelable(com.teltetia.data.model.news.Section section)
    {
        section$$3 = section;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.Section getParcel()
    {
        return section$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(section$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.Section section, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // A Section already in the table is written as its key alone, e.g. the second time the
        // same object appears only one int is written, not four values.
        int key = identitycollection.getKey(section);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // Two ints around one string: read mirrors this as readInt, readString, readInt.
            parcel.writeInt(identitycollection.put(section));
            parcel.writeInt(section.schoolId);
            parcel.writeString(section.name);
            parcel.writeInt(section.id);
            return;
        }
    }


    public static com.teltetia.data.model.news.Section read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A known identity still marked reserved makes read throw ParcelerRuntimeException;
        // otherwise the object stored under it is returned after the if.
        if (identitycollection.containsKey(identity))
        {
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else
        {
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.Section section = new com.teltetia.data.model.news.Section();
            identitycollection.put(reservation, section);
            section.schoolId = parcel.readInt();
            section.name = parcel.readString();
            section.id = parcel.readInt();
            identitycollection.put(identity, section);
            return section;
        }
        return (com.teltetia.data.model.news.Section)identitycollection.get(identity);
    }


}
