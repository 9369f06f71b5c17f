/*
 * Carries a Sharings, three lists of possibly null Integer ids, through an Android Parcel. write
 * emits the identity int, then sectionIds, schoolIds and userIds in that order. Each list is a
 * count, with -1 for a null list, and each element is -1 for null or 1 followed by the value; read
 * decodes the same layout and rebuilds ArrayLists. The static methods take a caller's
 * IdentityCollection so NewsRefacto's wrapper can inline a Sharings, and a repeated instance is
 * written as its key only.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sharings$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.Sharings>
{

    /**
     * The wrapped Sharings, returned unchanged by getParcel.
     */
    private com.teltetia.data.model.news.Sharings sharings$$3;
    /**
     * Each createFromParcel starts a new identity table, pairing with the fresh table
     * writeToParcel uses.
     */
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.Sharings$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.Sharings$$Parcelable>() {


        public com.teltetia.data.model.news.Sharings$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.Sharings$$Parcelable(com.teltetia.data.model.news.Sharings$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.Sharings$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.Sharings$$Parcelable[i];
        }

    }
;

    public Sharings$$Parcelable(com.teltetia.data.model.news.Sharings sharings)
    {
        sharings$$3 = sharings;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.Sharings getParcel()
    {
        return sharings$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(sharings$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.Sharings sharings, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // Any key other than -1 marks an instance already written in this walk, so only that key
        // goes out.
        int key = identitycollection.getKey(sharings);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(sharings));
            // Null and empty lists differ on the wire: null writes -1 while an empty list writes 0
            // and no elements.
            if (sharings.sectionIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(sharings.sectionIds.size());
                Iterator sectionIterator = sharings.sectionIds.iterator();
                // Each element costs one int when null and two when present; e.g. sectionIds [4,
                // null] writes 2, 1, 4, -1.
                do
                {
                    if (!sectionIterator.hasNext())
                    {
                        break;
                    }
                    Integer sectionId = (Integer)sectionIterator.next();
                    if (sectionId == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(sectionId.intValue());
                    }
                } while (true);
            }
            // schoolIds use the same count and per-element flag layout, right after the last
            // sectionIds value.
            if (sharings.schoolIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(sharings.schoolIds.size());
                Iterator schoolIterator = sharings.schoolIds.iterator();
                do
                {
                    if (!schoolIterator.hasNext())
                    {
                        break;
                    }
                    Integer schoolId = (Integer)schoolIterator.next();
                    if (schoolId == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(schoolId.intValue());
                    }
                } while (true);
            }
            // userIds come last; read fills the lists in this same section, school, user order.
            if (sharings.userIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(sharings.userIds.size());
                Iterator userIterator = sharings.userIds.iterator();
                do
                {
                    if (!userIterator.hasNext())
                    {
                        break;
                    }
                    Integer userId = (Integer)userIterator.next();
                    if (userId == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(userId.intValue());
                    }
                } while (true);
            }
            return;
        }
    }


    public static com.teltetia.data.model.news.Sharings read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // When the identity is already known and not reserved, read skips past the branch and
        // returns the stored instance, so no list ints are read for it.
        if (identitycollection.containsKey(identity))
        {
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else
        {
            // The new, still empty Sharings is held under a reserved slot while its lists are
            // read, then filed under the written identity.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.Sharings sharings = new com.teltetia.data.model.news.Sharings();
            identitycollection.put(reservation, sharings);
            int sectionCount = parcel.readInt();
            ArrayList sectionIds;
            int sectionIndex;
            ArrayList schoolIds;
            ArrayList userIds;
            int schoolIndex;
            // A negative count, such as the -1 written for a null list, gives null; otherwise the
            // ArrayList is sized to the count read.
            if (sectionCount < 0)
            {
                sectionIds = null;
            } else
            {
                sectionIds = new ArrayList(sectionCount);
                sectionIndex = 0;
                for (; sectionIndex < sectionCount; sectionIndex++)
                {
                    Integer sectionId;
                    // Each element starts with a flag int: negative means null and no value
                    // follows; otherwise the next int is the value. Tracing 2, 1, 4, -1 gives [4,
                    // null].
                    if (parcel.readInt() < 0)
                    {
                        sectionId = null;
                    } else
                    {
                        sectionId = Integer.valueOf(parcel.readInt());
                    }
                    sectionIds.add(sectionId);
                }

            }
            sharings.sectionIds = sectionIds;
            int schoolCount = parcel.readInt();
            // schoolIds are decoded with the same rules, consuming ints right after the last
            // sectionIds element.
            if (schoolCount < 0)
            {
                schoolIds = null;
            } else
            {
                schoolIds = new ArrayList(schoolCount);
                schoolIndex = 0;
                for (; schoolIndex < schoolCount; schoolIndex++)
                {
                    Integer schoolId;
                    if (parcel.readInt() < 0)
                    {
                        schoolId = null;
                    } else
                    {
                        schoolId = Integer.valueOf(parcel.readInt());
                    }
                    schoolIds.add(schoolId);
                }

            }
            sharings.schoolIds = schoolIds;
            int userCount = parcel.readInt();
            // userIds follow the same rules; once filled, the object is registered under its
            // identity and returned.
            if (userCount < 0)
            {
                userIds = null;
            } else
            {
                userIds = new ArrayList(userCount);
                for (int userIndex = 0; userIndex < userCount; userIndex++)
                {
                    Integer userId;
                    if (parcel.readInt() < 0)
                    {
                        userId = null;
                    } else
                    {
                        userId = Integer.valueOf(parcel.readInt());
                    }
                    userIds.add(userId);
                }

            }
            sharings.userIds = userIds;
            identitycollection.put(identity, sharings);
            return sharings;
        }
        return (com.teltetia.data.model.news.Sharings)identitycollection.get(identity);
    }


}
