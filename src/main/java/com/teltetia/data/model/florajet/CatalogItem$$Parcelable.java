/*
 * Converts a CatalogItem to and from an Android Parcel field by field, with write and read
 * visiting the fields in one fixed order. That order is medias, ref, three floats, pictureUrl,
 * name, available, description, id, categoryId and deliveryDates. The Parcelable entry points
 * create a new IdentityCollection for each pass, and every object is prefixed by an int id so that
 * an instance met twice in the same pass is written once and restored as one object. Nullable
 * values carry a leading int: -1 for null, otherwise a count for lists or 1 for a boxed Boolean.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CatalogItem$$Parcelable
    implements Parcelable, ParcelWrapper<CatalogItem>
{

    private CatalogItem catalogItem;
    public final static Parcelable.Creator<CatalogItem$$Parcelable> CREATOR = new Parcelable.Creator<CatalogItem$$Parcelable>() {


        @Override
        public CatalogItem$$Parcelable createFromParcel(Parcel parcel$$7) {
            return new CatalogItem$$Parcelable(read(parcel$$7, new IdentityCollection()));
        }

        @Override
        public CatalogItem$$Parcelable[] newArray(int size) {
            return new CatalogItem$$Parcelable[size] ;
        }

    }
    ;

    public CatalogItem$$Parcelable(CatalogItem catalogItem$$2) {
        catalogItem = catalogItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$8, int flags) {
        write(catalogItem, parcel$$8, flags, new IdentityCollection());
    }

    /**
     * Callers nesting this inside another object pass their own collection, so ids stay unique
     * across the whole pass.
     */
    public static void write(CatalogItem catalogItem$$1, Parcel parcel$$9, int flags, IdentityCollection identityCollection$$5) {
        int identity = identityCollection$$5 .getKey(catalogItem$$1);
        if (identity!= -1) {
            parcel$$9 .writeInt(identity);
        } else {
            parcel$$9 .writeInt(identityCollection$$5 .put(catalogItem$$1));
            // Lists store their size before the elements, with -1 standing for null, so an empty
            // list (size 0) and null stay distinct; ["a","b"] becomes 2, "a", "b".
            if (catalogItem$$1 .medias == null) {
                parcel$$9 .writeInt(-1);
            } else {
                parcel$$9 .writeInt(catalogItem$$1 .medias.size());
                Iterator<String> mediasIt  =  catalogItem$$1 .medias.iterator();
                for (; mediasIt.hasNext(); ) {
                    parcel$$9 .writeString(mediasIt.next());
                }
            }
            parcel$$9 .writeString(catalogItem$$1 .ref);
            parcel$$9 .writeFloat(catalogItem$$1 .deliveryFee);
            parcel$$9 .writeFloat(catalogItem$$1 .price);
            parcel$$9 .writeFloat(catalogItem$$1 .pricePreTax);
            parcel$$9 .writeString(catalogItem$$1 .pictureUrl);
            parcel$$9 .writeString(catalogItem$$1 .name);
            // available is a boxed Boolean: null writes -1, true writes 1, 1 and false writes 1,
            // 0.
            if (catalogItem$$1 .available == null) {
                parcel$$9 .writeInt(-1);
            } else {
                parcel$$9 .writeInt(1);
                parcel$$9 .writeInt(((catalogItem$$1 .available)?1 :0));
            }
            parcel$$9 .writeString(catalogItem$$1 .description);
            // id and categoryId are written directly, with no null marker.
            parcel$$9 .writeInt(catalogItem$$1 .id);
            parcel$$9 .writeInt(catalogItem$$1 .categoryId);
            if (catalogItem$$1 .deliveryDates == null) {
                parcel$$9 .writeInt(-1);
            } else {
                parcel$$9 .writeInt(catalogItem$$1 .deliveryDates.size());
                Iterator<String> deliveryDatesIt  =  catalogItem$$1 .deliveryDates.iterator();
                for (; deliveryDatesIt.hasNext(); ) {
                    parcel$$9 .writeString(deliveryDatesIt.next());
                }
            }
        }
    }

    @Override
    public CatalogItem getParcel() {
        return catalogItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the existing instance for a repeated id and throws when the id is reserved but not
     * yet filled. Otherwise it builds a new CatalogItem from the values in write's order.
     */
    public static CatalogItem read(Parcel parcel$$10, IdentityCollection identityCollection$$6) {
        CatalogItem catalogItem;
        int identity$$2 = parcel$$10 .readInt();
        if (identityCollection$$6 .containsKey(identity$$2)) {
            if (identityCollection$$6 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            catalogItem = ((CatalogItem) identityCollection$$6 .get(identity$$2));
        } else {
            int key = identityCollection$$6 .reserve();
            catalogItem = new CatalogItem();
            identityCollection$$6 .put(key, catalogItem);
            ArrayList<String> medias$$46;
            // The size is written once; a negative size marks a null list
            int mediasSize = parcel$$10 .readInt();
            if (mediasSize < 0) {
                medias$$46 = null;
            } else {
                // The size read from the parcel presizes the list and bounds the loop, and a size
                // of 0 gives an empty list rather than null.
                medias$$46 = new ArrayList<String>(mediasSize);
                for (int i = 0; i < mediasSize; i++) {
                    medias$$46 .add(parcel$$10 .readString());
                }
            }
            catalogItem .medias = medias$$46;
            catalogItem .ref = parcel$$10 .readString();
            catalogItem .deliveryFee = parcel$$10 .readFloat();
            catalogItem .price = parcel$$10 .readFloat();
            catalogItem .pricePreTax = parcel$$10 .readFloat();
            catalogItem .pictureUrl = parcel$$10 .readString();
            catalogItem .name = parcel$$10 .readString();
            // The marker int is consumed first, and only a non-negative marker leads to a second
            // read, where 1 means true and any other value false.
            catalogItem .available = ((parcel$$10 .readInt() < 0)?null:((Boolean) (parcel$$10 .readInt() == 1)));
            catalogItem .description = parcel$$10 .readString();
            catalogItem .id = parcel$$10 .readInt();
            catalogItem .categoryId = parcel$$10 .readInt();
            ArrayList<String> deliveryDates$$75;
            int deliveryDatesSize = parcel$$10 .readInt();
            if (deliveryDatesSize < 0) {
                deliveryDates$$75 = null;
            } else {
                deliveryDates$$75 = new ArrayList<String>(deliveryDatesSize);
                for (int i = 0; i < deliveryDatesSize; i++) {
                    deliveryDates$$75 .add(parcel$$10 .readString());
                }
            }
            catalogItem .deliveryDates = deliveryDates$$75;
            // The finished item is stored under the id read at the start, so later references to
            // that id in the same pass return this object.
            identityCollection$$6 .put(identity$$2, catalogItem);
        }
        return catalogItem;
    }

}
