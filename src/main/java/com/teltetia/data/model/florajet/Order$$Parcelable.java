/*
 * Flattens an Order into an Android Parcel and rebuilds it, writing ref, the nested sender,
 * deliveryDate and the nested message in that order. The nested objects go through
 * Sender$$Parcelable and Message$$Parcelable with the same IdentityCollection, so ids are unique
 * across the whole Order and a shared instance is written once. read must call the same helpers at
 * the same positions. The parcel holds no field names, so a misplaced read shifts every later
 * value.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Order$$Parcelable
    implements Parcelable, ParcelWrapper<Order>
{

    private Order order;
    public final static Parcelable.Creator<Order$$Parcelable> CREATOR = new Parcelable.Creator<Order$$Parcelable>() {


        @Override
        public Order$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Order$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }

        @Override
        public Order$$Parcelable[] newArray(int size) {
            return new Order$$Parcelable[size] ;
        }

    }
    ;

    public Order$$Parcelable(com.teltetia.data.model.florajet.Order order$$2) {
        order = order$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(order, parcel$$4, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.teltetia.data.model.florajet.Order order$$1, Parcel parcel$$5, int flags, org.parceler.IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(order$$1);
        if (identity!= -1) {
            parcel$$5 .writeInt(identity);
        } else {
            // The id is written before the fields so that read can decide from the first int
            // whether to build a new Order or reuse one.
            parcel$$5 .writeInt(identityCollection$$0 .put(order$$1));
            parcel$$5 .writeString(order$$1 .ref);
            Sender$$Parcelable.write(order$$1 .sender, parcel$$5, flags, identityCollection$$0);
            parcel$$5 .writeString(order$$1 .deliveryDate);
            Message$$Parcelable.write(order$$1 .message, parcel$$5, flags, identityCollection$$0);
        }
    }

    @Override
    public com.teltetia.data.model.florajet.Order getParcel() {
        return order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static com.teltetia.data.model.florajet.Order read(Parcel parcel$$6, org.parceler.IdentityCollection identityCollection$$1) {
        com.teltetia.data.model.florajet.Order order;
        int identity$$0 = parcel$$6 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            // Throws when the id refers to an Order whose fields are still being read, a loop that
            // read cannot close.
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            order = ((com.teltetia.data.model.florajet.Order) identityCollection$$1 .get(identity$$0));
        } else {
            int key = identityCollection$$1 .reserve();
            order = new com.teltetia.data.model.florajet.Order();
            identityCollection$$1 .put(key, order);
            order .ref = parcel$$6 .readString();
            // Each nested read consumes its own id and fields from the parcel before the next
            // string is taken, mirroring the write order.
            order .sender = Sender$$Parcelable.read(parcel$$6, identityCollection$$1);
            order .deliveryDate = parcel$$6 .readString();
            order .message = Message$$Parcelable.read(parcel$$6, identityCollection$$1);
            identityCollection$$1 .put(identity$$0, order);
        }
        return order;
    }

}
