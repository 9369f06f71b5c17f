/*
 * Wraps a Sharing as an Android Parcelable so its three integer-id lists, sectionIds, schoolIds
 * and userIds, can be passed between components. It uses the same identity scheme as the Folder
 * wrapper, so a repeated instance is written only as its identity. Each list is written as its
 * size, or -1 for a null list. Each element is then written as a 1 flag followed by its value, or
 * as a lone -1 for a null element. read decodes the three lists in that same order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sharing$$Parcelable implements Parcelable, ParcelWrapper<Sharing> {

    private Sharing sharing;

    public Sharing$$Parcelable(Sharing sharing) {
        this.sharing = sharing;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sharing, parcel, flags, new IdentityCollection());
    }

    public static void write(Sharing sharing, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this sharing has not been written with this map, so the full lists follow.
        int identity = identityMap.getKey(sharing);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(sharing));
            // Example: sectionIds [4, null] is written as 2, 1, 4, -1, and a null list as a single
            // -1, which read tells apart from an empty list written as 0.
            if (sharing.sectionIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(sharing.sectionIds.size());
                for (Integer id : sharing.sectionIds) {
                    if (id == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(id);
                    }
                }
            }
            // Same encoding as sectionIds; schoolIds must come second on both sides.
            if (sharing.schoolIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(sharing.schoolIds.size());
                for (Integer id : sharing.schoolIds) {
                    if (id == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(id);
                    }
                }
            }
            // Same encoding again; userIds must come last on both sides.
            if (sharing.userIds == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(sharing.userIds.size());
                for (Integer id : sharing.userIds) {
                    if (id == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(1);
                        parcel.writeInt(id);
                    }
                }
            }
        }
    }

    @Override
    public Sharing getParcel() {
        return sharing;
    }

    public static Sharing read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before means no lists follow for it in the parcel.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Sharing) identityMap.get(identity);
        }
        // The slot is reserved before the lists are read, so a loop back to this identity hits the
        // reserved check above.
        int reservation = identityMap.reserve();
        Sharing sharing = new Sharing();
        identityMap.put(reservation, sharing);
        ArrayList<Integer> sectionIds;
        int count = parcel.readInt();
        // A negative count marks a list that was null when written, which is distinct from an
        // empty one.
        if (count < 0) {
            sectionIds = null;
        } else {
            sectionIds = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                // The first readInt is the flag; the ternary evaluates only one branch, so the
                // value is read only when the flag is not negative. Example: 1, 4 adds 4, and -1
                // adds null and consumes one int.
                sectionIds.add(parcel.readInt() < 0 ? null : parcel.readInt());
            }
        }
        sharing.sectionIds = sectionIds;
        ArrayList<Integer> schoolIds;
        int count2 = parcel.readInt();
        if (count2 < 0) {
            schoolIds = null;
        } else {
            schoolIds = new ArrayList<>(count2);
            for (int i = 0; i < count2; ++i) {
                // Same flag-then-value decoding as the section loop.
                schoolIds.add(parcel.readInt() < 0 ? null : parcel.readInt());
            }
        }
        sharing.schoolIds = schoolIds;
        ArrayList<Integer> userIds;
        int count3 = parcel.readInt();
        if (count3 < 0) {
            userIds = null;
        } else {
            userIds = new ArrayList<>(count3);
            for (int i = 0; i < count3; ++i) {
                // Same flag-then-value decoding for the last list.
                userIds.add(parcel.readInt() < 0 ? null : parcel.readInt());
            }
        }
        sharing.userIds = userIds;
        // Stores the finished sharing under its parcel identity so later references to it in this
        // parcel resolve to the same instance.
        identityMap.put(identity, sharing);
        return sharing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Sharing$$Parcelable> CREATOR = new Parcelable.Creator<Sharing$$Parcelable>() {
        @Override
        public Sharing$$Parcelable createFromParcel(Parcel parcel) {
            return new Sharing$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Sharing$$Parcelable[] newArray(int size) {
            return new Sharing$$Parcelable[size];
        }
    };
}
