/*
 * Carries a Views, a list of nullable Integer user ids plus an int id, through an Android Parcel.
 * write emits the identity int, then userIds as a count with -1 for null and a flagged int per
 * element, then id; read consumes the same sequence. The static methods share a caller's
 * IdentityCollection, as NewsRefacto's wrapper does, so an instance met again is written as its
 * key.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Views$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.Views>
{

    /**
     * The wrapped Views; getParcel returns this reference.
     */
    private com.teltetia.data.model.news.Views views$$3;
    /**
     * Static CREATOR Android uses to rebuild the wrapper, starting each read with a fresh identity
     * table.
     */
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.Views$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.Views$$Parcelable>() {


        public com.teltetia.data.model.news.Views$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.Views$$Parcelable(com.teltetia.data.model.news.Views$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.Views$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.Views$$Parcelable[i];
        }

    }
;

    public Views$$Parcelable(com.teltetia.data.model.news.Views views)
    {
        views$$3 = views;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.Views getParcel()
    {
        return views$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(views$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.Views views, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // A key other than -1 means this instance was already written in the current walk, so that
        // key is all that is written.
        int key = identitycollection.getKey(views);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(views));
            // -1 stands for a null list; an empty list writes 0 and nothing else.
            if (views.userIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(views.userIds.size());
                Iterator iterator = views.userIds.iterator();
                // Elements are flagged: null writes -1, a value writes 1 then itself; e.g. [8]
                // writes 1, 1, 8 before id.
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    Integer integer = (Integer)iterator.next();
                    if (integer == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(integer.intValue());
                    }
                } while (true);
            }
            parcel.writeInt(views.id);
            return;
        }
    }


    public static com.teltetia.data.model.news.Views read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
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
            // The object is held under a reserved slot while userIds and id are read, then stored
            // under the written identity.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.Views views = new com.teltetia.data.model.news.Views();
            identitycollection.put(reservation, views);
            int size = parcel.readInt();
            ArrayList arraylist;
            int index;
            // A negative count gives a null list; otherwise each element reads a flag and, only if
            // it is non-negative, the value. Tracing 1, 1, 8 gives [8].
            if (size < 0)
            {
                arraylist = null;
            } else
            {
                arraylist = new ArrayList(size);
                index = 0;
                for (; index < size; index++)
                {
                    Integer integer;
                    if (parcel.readInt() < 0)
                    {
                        integer = null;
                    } else
                    {
                        integer = Integer.valueOf(parcel.readInt());
                    }
                    arraylist.add(integer);
                }

            }
            views.userIds = arraylist;
            // id comes after the list, matching write's order.
            views.id = parcel.readInt();
            identitycollection.put(identity, views);
            return views;
        }
        return (com.teltetia.data.model.news.Views)identitycollection.get(identity);
    }


}
