/*
 * Moves a MetaDatas into and out of an Android Parcel for Parceler. It stores five strings, two
 * nullable Integers, one nullable Boolean and a list of Integers. The static write emits an
 * identity key and then the fields in a fixed order, and the static read must consume them in that
 * same order. FamilyOption$$Parcelable calls both statics with its shared IdentityCollection, so
 * repeated references come back as one instance.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class MetaDatas$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.MetaDatas>
{

    private com.teltetia.data.model.chatUser.MetaDatas metaDatas$$0;
    public final static Creator<MetaDatas$$Parcelable> CREATOR = new Creator<MetaDatas$$Parcelable>() {


        @Override
        public MetaDatas$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new MetaDatas$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public MetaDatas$$Parcelable[] newArray(int size) {
            return new MetaDatas$$Parcelable[size] ;
        }

    } ;

    public MetaDatas$$Parcelable(com.teltetia.data.model.chatUser.MetaDatas metaDatas$$2) {
        metaDatas$$0 = metaDatas$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(metaDatas$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * A MetaDatas already written with this collection is emitted as its key alone. Otherwise the
     * key issued by put is written and then all ten fields.
     */
    public static void write(com.teltetia.data.model.chatUser.MetaDatas metaDatas$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(metaDatas$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(metaDatas$$1));
            // childSectionId 5 is written as 1, 5, and null as -1, so the value int appears only
            // when the marker is 1.
            if (metaDatas$$1 .childSectionId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(metaDatas$$1 .childSectionId);
            }
            // Strings go through writeString, which also records null, so readString restores null
            // without a separate marker.
            parcel$$1 .writeString(metaDatas$$1 .firstname);
            parcel$$1 .writeString(metaDatas$$1 .role);
            parcel$$1 .writeString(metaDatas$$1 .jobTitle);
            // A null guardianIds is written as -1. Otherwise the size comes first and then a
            // marker per element, so [3] gives 1, 1, 3.
            if (metaDatas$$1 .guardianIds == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(metaDatas$$1 .guardianIds.size());
                for (java.lang.Integer int$$0$$ : metaDatas$$1 .guardianIds) {
                    if (int$$0$$ == null) {
                        parcel$$1 .writeInt(-1);
                    } else {
                        parcel$$1 .writeInt(1);
                        parcel$$1 .writeInt(int$$0$$);
                    }
                }
            }
            if (metaDatas$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(metaDatas$$1 .id);
            }
            parcel$$1 .writeString(metaDatas$$1 .avatar);
            parcel$$1 .writeString(metaDatas$$1 .type);
            // A nullable Boolean uses a marker and then 1 or 0. true is written as 1, 1, false as
            // 1, 0, and null as -1.
            if (metaDatas$$1 .childNewsCanBeDisplayed == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt(((metaDatas$$1 .childNewsCanBeDisplayed)?1:0));
            }
            parcel$$1 .writeString(metaDatas$$1 .lastname);
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.MetaDatas getParcel() {
        return metaDatas$$0;
    }

    /**
     * A known key returns the earlier instance, and one still reported as reserved aborts as an
     * instance loop.
     */
    public static com.teltetia.data.model.chatUser.MetaDatas read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.MetaDatas metaDatas$$4;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            metaDatas$$4 = ((com.teltetia.data.model.chatUser.MetaDatas) identityMap$$1 .get(identity$$1));
        } else {
            // The object is registered under a reservation before reading and under the stream key
            // after lastname, the last field, is set.
            int reservation$$0 = identityMap$$1 .reserve();
            metaDatas$$4 = new com.teltetia.data.model.chatUser.MetaDatas();
            identityMap$$1 .put(reservation$$0, metaDatas$$4);
            // The reads follow the write order: childSectionId, firstname, role, jobTitle,
            // guardianIds, id, avatar, type, childNewsCanBeDisplayed, lastname. Moving any one of
            // them shifts every later value.
            metaDatas$$4 .childSectionId = ((parcel$$2 .readInt() < 0)?null:parcel$$2 .readInt());
            metaDatas$$4 .firstname = parcel$$2 .readString();
            metaDatas$$4 .role = parcel$$2 .readString();
            metaDatas$$4 .jobTitle = parcel$$2 .readString();
            java.util.ArrayList<java.lang.Integer> arrayList$$1;
            int count$$1 = parcel$$2 .readInt();
            // A negative count gives a null list and zero gives an empty one. Each element's value
            // int is read only after a marker that is not negative.
            if (count$$1 < 0) {
                arrayList$$1 = null;
            } else {
                arrayList$$1 = new java.util.ArrayList<java.lang.Integer>(count$$1);
                for (int i$$1 = 0; (i$$1 < count$$1); i$$1 ++) {
                    java.lang.Integer int$$1;
                    if (parcel$$2 .readInt() < 0) {
                        int$$1 = null;
                    } else {
                        int$$1 = parcel$$2 .readInt();
                    }
                    arrayList$$1 .add(int$$1);
                }
            }
            metaDatas$$4 .guardianIds = arrayList$$1;
            metaDatas$$4 .id = ((parcel$$2 .readInt() < 0)?null:parcel$$2 .readInt());
            metaDatas$$4 .avatar = parcel$$2 .readString();
            metaDatas$$4 .type = parcel$$2 .readString();
            // The second int is read only when the marker is not negative, and then 1 means true.
            // A null flag therefore takes one int.
            metaDatas$$4 .childNewsCanBeDisplayed = ((parcel$$2 .readInt() < 0)?null:(parcel$$2 .readInt() == 1));
            metaDatas$$4 .lastname = parcel$$2 .readString();
            identityMap$$1 .put(identity$$1, metaDatas$$4);
        }
        return metaDatas$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
