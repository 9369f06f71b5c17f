/*
 * Carries a NewsRefacto through an Android Parcel by walking its object tree with one
 * IdentityCollection shared across nested wrappers. write emits the identity int, then the
 * reference, the attachment list, referenceType, sharings, id, poll and views, and read consumes
 * them in that same order. The nested objects are handed to their own wrappers' static write and
 * read with the same parcel and identity table. Because the table is shared, an instance reached
 * twice anywhere in the tree is written once and comes back as one object.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsRefacto$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.NewsRefacto>
{

    /**
     * The wrapped news item, returned as is by getParcel.
     */
    private com.teltetia.data.model.news.NewsRefacto newsRefacto$$3;
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.NewsRefacto$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.NewsRefacto$$Parcelable>() {


        public com.teltetia.data.model.news.NewsRefacto$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.NewsRefacto$$Parcelable(com.teltetia.data.model.news.NewsRefacto$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.NewsRefacto$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.NewsRefacto$$Parcelable[i];
        }

    }
;

    public NewsRefacto$$Parcelable(com.teltetia.data.model.news.NewsRefacto newsrefacto)
    {
        newsRefacto$$3 = newsrefacto;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.NewsRefacto getParcel()
    {
        return newsRefacto$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        // A fresh identity table per top-level write pairs with the fresh table createFromParcel
        // uses on read, so keys written here match the ones rebuilt there.
        write(newsRefacto$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.NewsRefacto newsrefacto, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(newsrefacto);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // The order after this key is the wire format; read must take the same steps, so
            // reordering or adding a field needs the same change in both methods.
            parcel.writeInt(identitycollection.put(newsrefacto));
            com.teltetia.data.model.news.Reference$$Parcelable.write(newsrefacto.reference, parcel, i, identitycollection);
            // -1 marks a null list; otherwise the size precedes the elements, e.g. two attachments
            // give 2 followed by two attachment records, each starting with its own identity int.
            if (newsrefacto.attachments == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(newsrefacto.attachments.size());
                Iterator iterator = newsrefacto.attachments.iterator();
                while (iterator.hasNext())
                {
                    com.teltetia.data.model.news.Attachment$$Parcelable.write((com.teltetia.data.model.news.Attachment)iterator.next(), parcel, i, identitycollection);
                }
            }
            parcel.writeString(newsrefacto.referenceType);
            com.teltetia.data.model.news.Sharings$$Parcelable.write(newsrefacto.sharings, parcel, i, identitycollection);
            parcel.writeInt(newsrefacto.id);
            com.teltetia.data.model.news.poll.Poll$$Parcelable.write(newsrefacto.poll, parcel, i, identitycollection);
            com.teltetia.data.model.news.Views$$Parcelable.write(newsrefacto.views, parcel, i, identitycollection);
            return;
        }
    }


    public static com.teltetia.data.model.news.NewsRefacto read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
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
            // Storing the empty object under a reserved slot first lets nested reads run while it
            // is still unfilled; it is registered under its written identity only after views is
            // read.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.NewsRefacto newsrefacto = new com.teltetia.data.model.news.NewsRefacto();
            identitycollection.put(reservation, newsrefacto);
            newsrefacto.reference = com.teltetia.data.model.news.Reference$$Parcelable.read(parcel, identitycollection);
            // Any negative count, including the -1 written for a null list, restores null rather
            // than an empty list, so null and empty stay distinct.
            int size = parcel.readInt();
            ArrayList arraylist;
            int index;
            if (size < 0)
            {
                arraylist = null;
            } else
            {
                arraylist = new ArrayList(size);
                index = 0;
                for (; index < size; index++)
                {
                    arraylist.add(com.teltetia.data.model.news.Attachment$$Parcelable.read(parcel, identitycollection));
                }

            }
            newsrefacto.attachments = arraylist;
            newsrefacto.referenceType = parcel.readString();
            newsrefacto.sharings = com.teltetia.data.model.news.Sharings$$Parcelable.read(parcel, identitycollection);
            newsrefacto.id = parcel.readInt();
            newsrefacto.poll = com.teltetia.data.model.news.poll.Poll$$Parcelable.read(parcel, identitycollection);
            newsrefacto.views = com.teltetia.data.model.news.Views$$Parcelable.read(parcel, identitycollection);
            identitycollection.put(identity, newsrefacto);
            return newsrefacto;
        }
        return (com.teltetia.data.model.news.NewsRefacto)identitycollection.get(identity);
    }


}
