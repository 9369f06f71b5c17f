/*
 * Moves a FamilyOption, made of two Integer lists and one MetaDatas list, into and out of an
 * Android Parcel for Parceler. The static write emits an identity key and then childIds, meta and
 * guardianIds in that order. The static read rebuilds each list from the same sequence of ints.
 * MetaDatas elements go through MetaDatas$$Parcelable with the shared IdentityCollection, so one
 * MetaDatas object referenced from several places comes back as one object.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.ParcelWrapper;

public class FamilyOption$$Parcelable
    implements android.os.Parcelable, ParcelWrapper<com.teltetia.data.model.chatUser.FamilyOption>
{

    private com.teltetia.data.model.chatUser.FamilyOption familyOption$$0;
    public final static Creator<FamilyOption$$Parcelable> CREATOR = new Creator<FamilyOption$$Parcelable>() {


        @Override
        public FamilyOption$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new FamilyOption$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public FamilyOption$$Parcelable[] newArray(int size) {
            return new FamilyOption$$Parcelable[size] ;
        }

    } ;

    public FamilyOption$$Parcelable(com.teltetia.data.model.chatUser.FamilyOption familyOption$$2) {
        familyOption$$0 = familyOption$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(familyOption$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    /**
     * An instance already in the collection writes only its key. Otherwise a new key is written,
     * followed by the three lists.
     */
    public static void write(com.teltetia.data.model.chatUser.FamilyOption familyOption$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(familyOption$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(familyOption$$1));
            // Each list is written as -1 when null, or as its size followed by every element. Each
            // element carries a null marker, so childIds of [7, null] becomes 2, 1, 7, -1, and an
            // empty list becomes just 0.
            if (familyOption$$1 .childIds == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(familyOption$$1 .childIds.size());
                for (java.lang.Integer int$$0$$ : familyOption$$1 .childIds) {
                    if (int$$0$$ == null) {
                        parcel$$1 .writeInt(-1);
                    } else {
                        parcel$$1 .writeInt(1);
                        parcel$$1 .writeInt(int$$0$$);
                    }
                }
            }
            // Every meta element is written through MetaDatas$$Parcelable with this collection. An
            // element object already written in this pass becomes just its key.
            if (familyOption$$1 .meta == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(familyOption$$1 .meta.size());
                for (com.teltetia.data.model.chatUser.MetaDatas inner$$0$$ : familyOption$$1 .meta) {
                    com.teltetia.data.model.chatUser.MetaDatas$$Parcelable.write(inner$$0$$, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // guardianIds uses the same encoding as childIds and is written last, which is the
            // order read expects.
            if (familyOption$$1 .guardianIds == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(familyOption$$1 .guardianIds.size());
                for (java.lang.Integer int$$1$$ : familyOption$$1 .guardianIds) {
                    if (int$$1$$ == null) {
                        parcel$$1 .writeInt(-1);
                    } else {
                        parcel$$1 .writeInt(1);
                        parcel$$1 .writeInt(int$$1$$);
                    }
                }
            }
        }
    }

    @Override
    public com.teltetia.data.model.chatUser.FamilyOption getParcel() {
        return familyOption$$0;
    }

    /**
     * read consumes ints in exactly the order write produced them. A known key yields the earlier
     * instance, and a reserved key aborts as an instance loop.
     */
    public static com.teltetia.data.model.chatUser.FamilyOption read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
        com.teltetia.data.model.chatUser.FamilyOption familyOption$$4;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            familyOption$$4 = ((com.teltetia.data.model.chatUser.FamilyOption) identityMap$$1 .get(identity$$1));
        } else {
            // The instance is registered under a reservation before any list is read, then under
            // the stream key after all three lists are assigned.
            int reservation$$0 = identityMap$$1 .reserve();
            familyOption$$4 = new com.teltetia.data.model.chatUser.FamilyOption();
            identityMap$$1 .put(reservation$$0, familyOption$$4);
            java.util.ArrayList<java.lang.Integer> arrayList$$1;
            // A negative count restores null and zero restores an empty ArrayList, so null and
            // empty lists stay distinct after a round trip.
            int count$$1 = parcel$$2 .readInt();
            if (count$$1 < 0) {
                arrayList$$1 = null;
            } else {
                // The ArrayList is created with room for exactly count elements before they are
                // added.
                arrayList$$1 = new java.util.ArrayList<java.lang.Integer>(count$$1);
                for (int i$$1 = 0; (i$$1 < count$$1); i$$1 ++) {
                    java.lang.Integer int$$1;
                    // Each element's marker is read first, and the value int is read only when the
                    // marker is not negative.
                    if (parcel$$2 .readInt() < 0) {
                        int$$1 = null;
                    } else {
                        int$$1 = parcel$$2 .readInt();
                    }
                    arrayList$$1 .add(int$$1);
                }
            }
            familyOption$$4 .childIds = arrayList$$1;
            java.util.ArrayList<com.teltetia.data.model.chatUser.MetaDatas> arrayList$$2;
            int count$$2 = parcel$$2 .readInt();
            if (count$$2 < 0) {
                arrayList$$2 = null;
            } else {
                arrayList$$2 = new java.util.ArrayList<com.teltetia.data.model.chatUser.MetaDatas>(count$$2);
                for (int i$$2 = 0; (i$$2 < count$$2); i$$2 ++) {
                    com.teltetia.data.model.chatUser.MetaDatas metaDatas$$1;
                    // Each element is read through MetaDatas$$Parcelable with this collection. A
                    // repeated key returns the MetaDatas instance already built earlier in the
                    // stream, not a copy.
                    metaDatas$$1 = com.teltetia.data.model.chatUser.MetaDatas$$Parcelable.read(parcel$$2, identityMap$$1);
                    arrayList$$2 .add(metaDatas$$1);
                }
            }
            familyOption$$4 .meta = arrayList$$2;
            java.util.ArrayList<java.lang.Integer> arrayList$$3;
            // guardianIds is the last list in the stream and is decoded like childIds.
            int count$$3 = parcel$$2 .readInt();
            if (count$$3 < 0) {
                arrayList$$3 = null;
            } else {
                arrayList$$3 = new java.util.ArrayList<java.lang.Integer>(count$$3);
                for (int i$$3 = 0; (i$$3 < count$$3); i$$3 ++) {
                    java.lang.Integer int$$2;
                    if (parcel$$2 .readInt() < 0) {
                        int$$2 = null;
                    } else {
                        int$$2 = parcel$$2 .readInt();
                    }
                    arrayList$$3 .add(int$$2);
                }
            }
            familyOption$$4 .guardianIds = arrayList$$3;
            identityMap$$1 .put(identity$$1, familyOption$$4);
        }
        return familyOption$$4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
