/*
 * Wraps a GalleryImage for an Android Parcel with Parceler's IdentityCollection, so a repeated
 * instance in one pass is written once in full and then only by its identity number. write puts
 * out that number, then px150 and id. read takes them in the same order, returns the earlier
 * instance for a known number and builds a new one otherwise.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GalleryImage$$Parcelable
        implements Parcelable, ParcelWrapper<com.teltetia.data.model.GalleryImage> {

    private com.teltetia.data.model.GalleryImage galleryImage$$0;

    public GalleryImage$$Parcelable(com.teltetia.data.model.GalleryImage
    image) {
        galleryImage$$0 = image;
    }

    @Override
    public void writeToParcel(Parcel parcel , int flags) {
        write(galleryImage$$0, parcel, flags, new IdentityCollection());
    }
    public static void write(com.teltetia.data.model.GalleryImage image,
                             Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // -1 marks an image not yet written in this pass; any other key is written alone in place
        // of the fields.
        int identity = identityMap.getKey(image);
        if (identity != -1)  {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(image));
            // px150 then id, the order read expects.
            parcel.writeString(image.getPx150());
            parcel.writeInt(image.getId());
        }
    }

    @Override
    public com.teltetia.data.model.GalleryImage getParcel() {
        return galleryImage$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.teltetia.data.model.GalleryImage read(Parcel parcel,
                                                          IdentityCollection identityMap) {
        int identity = parcel.readInt();
        com.teltetia.data.model.GalleryImage image;
        if (identityMap.containsKey(identity))  {
            // A reserved key belongs to an image still being read, so the data loops back into it
            // and reading is aborted with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building " +
                        "Parcelable and deseralization cannot continue.  This error is most" +
                        " likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            image = (com.teltetia.data.model.GalleryImage)identityMap.get(identity);
        } else {
            // The empty image sits in a reserved slot while px150 and id are read, and is then
            // stored under the parcel's identity so later references resolve to it.
            int reservedIdentity = identityMap.reserve();
            image = new com.teltetia.data.model.GalleryImage();
            identityMap.put(reservedIdentity, image);
            image.setPx150(parcel.readString());
            image.setId((int)parcel.readInt());
            identityMap.put(identity, image);
        }
        return image;
    }

    public static final Parcelable.Creator<com.teltetia.data.model.GalleryImage$$Parcelable> CREATOR = new
            Parcelable.Creator<com.teltetia.data.model.GalleryImage$$Parcelable>() {        
        @Override
        public com.teltetia.data.model.GalleryImage$$Parcelable createFromParcel(Parcel parcel) {
            return new com.teltetia.data.model.GalleryImage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public com.teltetia.data.model.GalleryImage$$Parcelable[] newArray(int size) {
            return new com.teltetia.data.model.GalleryImage$$Parcelable[size];
        }
    };
}
