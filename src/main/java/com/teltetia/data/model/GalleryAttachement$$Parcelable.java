/*
 * Wraps a GalleryAttachement for an Android Parcel, using Parceler's IdentityCollection so that an
 * instance met twice in one pass is written in full once and afterwards only as its identity
 * number. write emits that number and, on first sight, the NewsImage and then the ig string. read
 * consumes them in the same order and either rebuilds the instance or reuses the one already read.
 * writeToParcel and CREATOR each begin a fresh IdentityCollection.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GalleryAttachement$$Parcelable
        implements Parcelable, ParcelWrapper<com.teltetia.data.model.GalleryAttachement> {

    private com.teltetia.data.model.GalleryAttachement galleryAttachement$$0;

    public GalleryAttachement$$Parcelable(com.teltetia.data.model.GalleryAttachement
    attachement) {
        galleryAttachement$$0 = attachement;
    }

    @Override
    public void writeToParcel(Parcel parcel , int flags) {
        write(galleryAttachement$$0, parcel, flags, new IdentityCollection());
    }
    public static void write(com.teltetia.data.model.GalleryAttachement attachement,
                             Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // -1 means not yet written in this pass; otherwise only the number goes out, so an
        // attachment first written as 0 is written again as just 0.
        int identity = identityMap.getKey(attachement);
        if (identity != -1)  {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(attachement));
            // This order must match read.
            parcel.writeParcelable(attachement.getAttached(), flags);
            parcel.writeString(attachement.getIg());
        }
    }

    @Override
    public com.teltetia.data.model.GalleryAttachement getParcel() {
        return galleryAttachement$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.teltetia.data.model.GalleryAttachement read(Parcel parcel,
                                                                IdentityCollection identityMap) {
        int identity = parcel.readInt();
        com.teltetia.data.model.GalleryAttachement attachement;
        if (identityMap.containsKey(identity))  {
            // A reserved slot belongs to an instance still being filled, so reaching it means the
            // data loops back into that object, and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building " +
                        "Parcelable and deseralization cannot continue.  This error is most" +
                        " likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            attachement = (com.teltetia.data.model.GalleryAttachement)identityMap.get(identity);
        } else {
            // The new instance is held in a reserved slot while its fields are read, then stored
            // under the identity taken from the parcel.
            int reservedIdentity = identityMap.reserve();
            attachement = new com.teltetia.data.model.GalleryAttachement();
            identityMap.put(reservedIdentity, attachement);
            android.os.Parcelable attachedParcelable = (android.os.Parcelable) parcel.readParcelable(GalleryAttachement$$Parcelable.class.getClassLoader());
            
            // The stored Parcelable must be a NewsImage, or this cast fails.
            attachement.setAttached((com.teltetia.data.model.NewsImage)attachedParcelable);
            attachement.setIg(parcel.readString());
            identityMap.put(identity, attachement);
        }
        return attachement;
    }

    public static final Parcelable.Creator<com.teltetia.data.model.GalleryAttachement$$Parcelable> CREATOR = new
            Parcelable.Creator<com.teltetia.data.model.GalleryAttachement$$Parcelable>() {        
        @Override
        public com.teltetia.data.model.GalleryAttachement$$Parcelable createFromParcel(Parcel parcel) {
            return new com.teltetia.data.model.GalleryAttachement$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.teltetia.data.model.GalleryAttachement$$Parcelable[] newArray(int size) {
            return new com.teltetia.data.model.GalleryAttachement$$Parcelable[size];
        }
    };
}
