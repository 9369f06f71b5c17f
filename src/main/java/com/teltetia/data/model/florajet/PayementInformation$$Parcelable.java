/*
 * Converts a PayementInformation to and from an Android Parcel in the order createdAt, amounts,
 * clientSecret, id. createdAt is a nullable Integer encoded as a marker int plus the value.
 * amounts is passed to Amounts$$Parcelable with the same IdentityCollection, so one id table
 * covers the whole pass. Each pass started through writeToParcel or CREATOR gets a new collection,
 * and within it an object reached again is written as its id only and read back as the same
 * instance.
 */
package com.teltetia.data.model.florajet;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PayementInformation$$Parcelable
    implements Parcelable, ParcelWrapper<PayementInformation>
{

    private PayementInformation payementInformation;
    public final static Parcelable.Creator<PayementInformation$$Parcelable> CREATOR = new Parcelable.Creator<PayementInformation$$Parcelable>() {


        @Override
        public PayementInformation$$Parcelable createFromParcel(Parcel parcel$$8) {
            return new PayementInformation$$Parcelable(read(parcel$$8, new org.parceler.IdentityCollection()));
        }

        @Override
        public PayementInformation$$Parcelable[] newArray(int size) {
            return new PayementInformation$$Parcelable[size] ;
        }

    }
    ;

    public PayementInformation$$Parcelable(PayementInformation payementInformation$$2) {
        payementInformation = payementInformation$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$9, int flags) {
        write(payementInformation, parcel$$9, flags, new org.parceler.IdentityCollection());
    }

    public static void write(PayementInformation payementInformation$$1, Parcel parcel$$10, int flags, org.parceler.IdentityCollection identityCollection$$5) {
        int identity = identityCollection$$5 .getKey(payementInformation$$1);
        if (identity!= -1) {
            parcel$$10 .writeInt(identity);
        } else {
            parcel$$10 .writeInt(identityCollection$$5 .put(payementInformation$$1));
            // Example: a null createdAt writes -1, while a createdAt of 1500 writes 1 then 1500,
            // two ints that read must consume together.
            if (payementInformation$$1 .createdAt == null) {
                parcel$$10 .writeInt(-1);
            } else {
                parcel$$10 .writeInt(1);
                parcel$$10 .writeInt(payementInformation$$1 .createdAt);
            }
            Amounts$$Parcelable.write(payementInformation$$1 .amounts, parcel$$10, flags, identityCollection$$5);
            parcel$$10 .writeString(payementInformation$$1 .clientSecret);
            parcel$$10 .writeString(payementInformation$$1 .id);
        }
    }

    @Override
    public PayementInformation getParcel() {
        return payementInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static PayementInformation read(Parcel parcel$$11, org.parceler.IdentityCollection identityCollection$$6) {
        PayementInformation payementInformation;
        int identity$$2 = parcel$$11 .readInt();
        // A previously read id returns that object. A reserved one means the object is still under
        // construction, and reading aborts with ParcelerRuntimeException.
        if (identityCollection$$6 .containsKey(identity$$2)) {
            if (identityCollection$$6 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            payementInformation = ((PayementInformation) identityCollection$$6 .get(identity$$2));
        } else {
            int key = identityCollection$$6 .reserve();
            payementInformation = new PayementInformation();
            identityCollection$$6 .put(key, payementInformation);
            // The first readInt is the marker: a negative value yields null without a second read,
            // otherwise the next int is boxed as createdAt.
            payementInformation .createdAt = ((parcel$$11 .readInt() < 0)?null:((Integer) parcel$$11 .readInt()));
            // The nested read advances the parcel past the amounts data, so clientSecret and id
            // must be read after it.
            payementInformation .amounts = Amounts$$Parcelable.read(parcel$$11, identityCollection$$6);
            payementInformation .clientSecret = parcel$$11 .readString();
            payementInformation .id = parcel$$11 .readString();
            identityCollection$$6 .put(identity$$2, payementInformation);
        }
        return payementInformation;
    }

}
