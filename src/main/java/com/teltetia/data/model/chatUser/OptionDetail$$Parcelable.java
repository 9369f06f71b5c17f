/*
 * Moves an OptionDetail, which holds six boolean flags, into and out of an Android Parcel for
 * Parceler. The instance methods wrap one object and start a new IdentityCollection per operation.
 * The static write and read handle the identity key and then the flags. Each flag is one int at a
 * fixed position, so the order of the six writes and the six reads must match exactly.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class OptionDetail$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.OptionDetail>
{

    private com.teltetia.data.model.chatUser.OptionDetail optionDetail$$0;
    public final static Creator<OptionDetail$$Parcelable> CREATOR = new Creator<OptionDetail$$Parcelable>() {


        @Override
        public OptionDetail$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new OptionDetail$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public OptionDetail$$Parcelable[] newArray(int size) {
            return new OptionDetail$$Parcelable[size] ;
        }

    } ;

    public OptionDetail$$Parcelable(com.teltetia.data.model.chatUser.OptionDetail optionDetail$$2) {
        optionDetail$$0 = optionDetail$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(optionDetail$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A repeat of an already written instance produces only its key. Otherwise the new key is
     * followed by six ints.
     */
    public static void write(com.teltetia.data.model.chatUser.OptionDetail optionDetail$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(optionDetail$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(optionDetail$$1));
            // Each flag is written as 1 for true or 0 for false, in this order:
            // familyCanContactProfessional, professionalCanContactFamily, asChatGroupOptions,
            // familyCanContactFamily, professionalCanContactProfessional, chatEnabled. With only
            // chatEnabled true, the stream is key, 0, 0, 0, 0, 0, 1.
            parcel$$1 .writeInt(((optionDetail$$1 .familyCanContactProfessional)?1:0));
            parcel$$1 .writeInt(((optionDetail$$1 .professionalCanContactFamily)?1:0));
            parcel$$1 .writeInt(((optionDetail$$1 .asChatGroupOptions)?1:0));
            parcel$$1 .writeInt(((optionDetail$$1 .familyCanContactFamily)?1:0));
            parcel$$1 .writeInt(((optionDetail$$1 .professionalCanContactProfessional)?1:0));
            parcel$$1 .writeInt(((optionDetail$$1 .chatEnabled)?1:0));
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.OptionDetail getParcel() {
        return optionDetail$$0;
    }

    /**
     * A repeated key returns the earlier object. A key still reported as reserved throws
     * ParcelerRuntimeException as an instance loop.
     */
    public static com.teltetia.data.model.chatUser.OptionDetail read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.OptionDetail optionDetail$$4;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            optionDetail$$4 = ((com.teltetia.data.model.chatUser.OptionDetail) identityMap$$1 .get(identity$$1));
        } else {
            // The object is registered under a reservation before its flags are read and under the
            // stream key afterwards, so back-references resolve to it.
            int reservation$$0 = identityMap$$1 .reserve();
            optionDetail$$4 = new com.teltetia.data.model.chatUser.OptionDetail();
            identityMap$$1 .put(reservation$$0, optionDetail$$4);
            // Only 1 reads as true, so any other int gives false. The read order must stay
            // identical to the write order.
            optionDetail$$4 .familyCanContactProfessional = (parcel$$2 .readInt() == 1);
            optionDetail$$4 .professionalCanContactFamily = (parcel$$2 .readInt() == 1);
            optionDetail$$4 .asChatGroupOptions = (parcel$$2 .readInt() == 1);
            optionDetail$$4 .familyCanContactFamily = (parcel$$2 .readInt() == 1);
            optionDetail$$4 .professionalCanContactProfessional = (parcel$$2 .readInt() == 1);
            optionDetail$$4 .chatEnabled = (parcel$$2 .readInt() == 1);
            identityMap$$1 .put(identity$$1, optionDetail$$4);
        }
        return optionDetail$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
