/*
 * Carries a School through an Android Parcel. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection, while the static write and read take one so an enclosing walk can share it,
 * writing a repeated instance as only its key. After the identity int, the fields travel as
 * domain, groupId, name, primaryColor, logo, altLogo, id, splash and secondaryColor, a mix of
 * strings and ints that both methods must keep in step.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class School$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.School>
{

    /**
     * The wrapped school, returned unchanged by getParcel.
     */
    private com.teltetia.data.model.news.School school$$3;
    /**
     * Static CREATOR that Android uses to rebuild the wrapper from a parcel.
     */
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.School$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.School$$Parcelable>() {


        public com.teltetia.data.model.news.School$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.School$$Parcelable(com.teltetia.data.model.news.School$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.School$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.School$$Parcelable[i];
        }

    }
;

    public School$$Parcelable(com.teltetia.data.model.news.School school)
    {
        school$$3 = school;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.School getParcel()
    {
        return school$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(school$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.School school, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // -1 means the instance is new to this walk; any other key was assigned earlier, so
        // writing just that key lets the reader return the object it already built.
        int key = identitycollection.getKey(school);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(school));
            // groupId and id sit between strings, so read must use readInt at exactly those two
            // positions or the string reads that follow consume the wrong bytes.
            parcel.writeString(school.domain);
            parcel.writeInt(school.groupId);
            parcel.writeString(school.name);
            parcel.writeString(school.primaryColor);
            parcel.writeString(school.logo);
            parcel.writeString(school.altLogo);
            parcel.writeInt(school.id);
            parcel.writeString(school.splash);
            parcel.writeString(school.secondaryColor);
            return;
        }
    }


    public static com.teltetia.data.model.news.School read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if (identitycollection.containsKey(identity))
        {
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else
        {
            // A reserved slot holds the new object while its fields are read; it is filed under
            // the written identity afterwards.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.School school = new com.teltetia.data.model.news.School();
            identitycollection.put(reservation, school);
            school.domain = parcel.readString();
            school.groupId = parcel.readInt();
            school.name = parcel.readString();
            school.primaryColor = parcel.readString();
            school.logo = parcel.readString();
            school.altLogo = parcel.readString();
            school.id = parcel.readInt();
            school.splash = parcel.readString();
            school.secondaryColor = parcel.readString();
            identitycollection.put(identity, school);
            return school;
        }
        return (com.teltetia.data.model.news.School)identitycollection.get(identity);
    }


}
