/*
 * Wraps an Attachment so it can travel through an Android Parcel. writeToParcel and the CREATOR
 * each start a fresh IdentityCollection and call the static write and read. Those two methods must
 * handle the same fields in the same order: an identity int, five strings, then four ints. Because
 * they take a shared IdentityCollection, wrappers of enclosing objects, such as NewsRefacto's, can
 * write or read attachments inline within one walk, where an instance already seen is written as
 * just its key.
 */
package com.teltetia.data.model.news;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Attachment$$Parcelable
    implements Parcelable, ParcelWrapper<com.teltetia.data.model.news.Attachment>
{

    /**
     * The wrapped instance, set once by the constructor and handed back unchanged by getParcel.
     */
    private com.teltetia.data.model.news.Attachment attachment$$3;
    /**
     * Android looks up this static CREATOR to rebuild the wrapper; each createFromParcel starts
     * its own identity table, matching the fresh one writeToParcel uses.
     */
    public static final android.os.Parcelable.Creator<com.teltetia.data.model.news.Attachment$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.teltetia.data.model.news.Attachment$$Parcelable>() {


        public com.teltetia.data.model.news.Attachment$$Parcelable createFromParcel(android.os.Parcel parcel)
        {
            return new com.teltetia.data.model.news.Attachment$$Parcelable(com.teltetia.data.model.news.Attachment$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.teltetia.data.model.news.Attachment$$Parcelable[] newArray(int i)
        {
            return new com.teltetia.data.model.news.Attachment$$Parcelable[i];
        }

    }
;

    public Attachment$$Parcelable(com.teltetia.data.model.news.Attachment attachment)
    {
        attachment$$3 = attachment;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.teltetia.data.model.news.Attachment getParcel()
    {
        return attachment$$3;
    }

    public void writeToParcel(android.os.Parcel parcel, int i)
    {
        write(attachment$$3, parcel, i, new IdentityCollection());
    }


    public static void write(com.teltetia.data.model.news.Attachment attachment, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identitycollection)
    {
        // A key other than -1 means this same instance was already written in the current walk, so
        // only its key is written and the reader returns the earlier object.
        int key = identitycollection.getKey(attachment);
        if (key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // The key from put comes first so the reader can register the object under it; the
            // field order below must match read exactly, or every later value shifts.
            parcel.writeInt(identitycollection.put(attachment));
            parcel.writeString(attachment.prefix_url);
            parcel.writeString(attachment.filename);
            parcel.writeString(attachment.content_type);
            parcel.writeString(attachment.attachment_type);
            parcel.writeString(attachment.attached);
            parcel.writeInt(attachment.id);
            parcel.writeInt(attachment.image_id);
            parcel.writeInt(attachment.paper_id);
            parcel.writeInt(attachment.content_length);
            return;
        }
    }


    public static com.teltetia.data.model.news.Attachment read(android.os.Parcel parcel, org.parceler.IdentityCollection identitycollection)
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
            // The empty object is stored under a reserved slot before its fields are read, and
            // under the written identity once they are filled.
            int reservation = identitycollection.reserve();
            com.teltetia.data.model.news.Attachment attachment = new com.teltetia.data.model.news.Attachment();
            identitycollection.put(reservation, attachment);
            attachment.prefix_url = parcel.readString();
            attachment.filename = parcel.readString();
            attachment.content_type = parcel.readString();
            attachment.attachment_type = parcel.readString();
            attachment.attached = parcel.readString();
            attachment.id = parcel.readInt();
            attachment.image_id = parcel.readInt();
            attachment.paper_id = parcel.readInt();
            attachment.content_length = parcel.readInt();
            identitycollection.put(identity, attachment);
            return attachment;
        }
        return (com.teltetia.data.model.news.Attachment)identitycollection.get(identity);
    }


}
