/*
 * Carries a User through an Android Parcel. After the identity int, write emits childSectionId as
 * a nullable Integer, firstname, role, the childIds list, jobTitle, the guardianIds list, id,
 * avatar, type and lastname, and read consumes that exact sequence. Nullable Integers use a flag
 * int, -1 for null or 1 then the value. Lists use a count, -1 for null, followed by one flagged
 * Integer per element. The static methods accept a shared IdentityCollection so an instance met
 * twice in one walk is written once as a key.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.User>
{

    /**
     * The wrapped user; getParcel hands back this same reference.
     */
    private com.teltetia.data.model.news.User user$$3;
    /**
     * Android's required static CREATOR; each rebuild starts with an empty identity table.
     */
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.User$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.User$$Parcelable>() {


        public com.teltetia.data.model.news.User$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.User$$Parcelable(com.teltetia.data.model.news.User$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.User$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.User$$Parcelable[i];
        }

    }
;

    public User$$Parcelable(com.teltetia.data.model.news.User user)
    {
        user$$3 = user;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.User getParcel()
    {
        return user$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(user$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.User user, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // -1 means not yet written in this walk; any other value is the earlier key and is written
        // alone.
        int key = identitycollection.getKey(user);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(user));
            // childSectionId is a boxed Integer, so it needs the flag: null writes one int, -1,
            // while 7 would write 1 then 7.
            if (user.childSectionId == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(user.childSectionId.intValue());
            }
            parcel.writeString(user.firstname);
            parcel.writeString(user.role);
            // A null childIds writes -1; an empty list writes 0, so the reader can tell them
            // apart.
            if (user.childIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(user.childIds.size());
                Iterator childIterator = user.childIds.iterator();
                // Per element: -1 for null, otherwise 1 and the value; e.g. [3, null, 5] after the
                // count 3 writes 1, 3, -1, 1, 5.
                do
                {
                    if (!childIterator.hasNext())
                    {
                        break;
                    }
                    Integer childId = (Integer)childIterator.next();
                    if (childId == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(childId.intValue());
                    }
                } while (true);
            }
            parcel.writeString(user.jobTitle);
            // guardianIds repeat the list layout right after jobTitle's string.
            if (user.guardianIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(user.guardianIds.size());
                Iterator guardianIterator = user.guardianIds.iterator();
                do
                {
                    if (!guardianIterator.hasNext())
                    {
                        break;
                    }
                    Integer guardianId = (Integer)guardianIterator.next();
                    if (guardianId == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(1);
                        parcel.writeInt(guardianId.intValue());
                    }
                } while (true);
            }
            // id is a primitive int and goes out without a flag, unlike childSectionId.
            parcel.writeInt(user.id);
            parcel.writeString(user.avatar);
            parcel.writeString(user.type);
            parcel.writeString(user.lastname);
            return;
        }
    }


    public static com.teltetia.data.model.news.User read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A known identity marked reserved makes read throw ParcelerRuntimeException; a known,
        // filled one is returned from the table after the if.
        if (identitycollection.containsKey(identity))
        {
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else
        {
            // The new User sits under a reserved slot while fields are read and is stored under
            // its written identity only once lastname is read.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.User user = new com.teltetia.data.model.news.User();
            identitycollection.put(reservation, user);
            int sectionFlag = parcel.readInt();
            int childCount;
            ArrayList childIds;
            int childIndex;
            int guardianCount;
            ArrayList guardianIds;
            Integer childSectionId;
            Integer guardianId;
            // Only a non-negative flag is followed by a value, so a null childSectionId consumes a
            // single int.
            if (sectionFlag < 0)
            {
                childSectionId = null;
            } else
            {
                childSectionId = Integer.valueOf(parcel.readInt());
            }
            user.childSectionId = childSectionId;
            user.firstname = parcel.readString();
            user.role = parcel.readString();
            childCount = parcel.readInt();
            // Negative counts restore null; otherwise an ArrayList sized to the count is filled
            // with flagged elements, each negative flag giving null without reading a value.
            if (childCount < 0)
            {
                childIds = null;
            } else
            {
                childIds = new ArrayList(childCount);
                childIndex = 0;
                for (; childIndex < childCount; childIndex++)
                {
                    Integer childId;
                    if (parcel.readInt() < 0)
                    {
                        childId = null;
                    } else
                    {
                        childId = Integer.valueOf(parcel.readInt());
                    }
                    childIds.add(childId);
                }

            }
            user.childIds = childIds;
            user.jobTitle = parcel.readString();
            guardianCount = parcel.readInt();
            // guardianIds use the same decoding; guardianId is declared outside the loop but set
            // fresh on every pass.
            if (guardianCount < 0)
            {
                guardianIds = null;
            } else
            {
                guardianIds = new ArrayList(guardianCount);
                for (int guardianIndex = 0; guardianIndex < guardianCount; guardianIndex++)
                {
                    if (parcel.readInt() < 0)
                    {
                        guardianId = null;
                    } else
                    {
                        guardianId = Integer.valueOf(parcel.readInt());
                    }
                    guardianIds.add(guardianId);
                }

            }
            user.guardianIds = guardianIds;
            // The trailing int and three strings must stay in write's order: id, avatar, type,
            // lastname.
            user.id = parcel.readInt();
            user.avatar = parcel.readString();
            user.type = parcel.readString();
            user.lastname = parcel.readString();
            identitycollection.put(identity, user);
            return user;
        }
        return (com.teltetia.data.model.news.User)identitycollection.get(identity);
    }


}
