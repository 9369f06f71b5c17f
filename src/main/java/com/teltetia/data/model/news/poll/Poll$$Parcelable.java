/*
 * Moves a Poll into an Android Parcel and back through the Parceler runtime, so it can be passed
 * where a Parcelable is required. The static write and read methods stream the fields in one fixed
 * order and pass a single IdentityCollection down into the OptionList wrapper, so an instance met
 * twice in one graph is written once and read back as one shared object. The CREATOR and
 * writeToParcel each start a new collection for every top-level pass, and getParcel returns the
 * wrapped Poll.
 */
package com.teltetia.data.model.news.poll;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Poll$$Parcelable implements Parcelable, ParcelWrapper<Poll> {
    public static final Creator<Poll$$Parcelable> CREATOR = new Creator<Poll$$Parcelable>() {
        public Poll$$Parcelable createFromParcel(Parcel parcel) {
            return new Poll$$Parcelable(Poll$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Poll$$Parcelable[] newArray(int size) {
            return new Poll$$Parcelable[size];
        }
    };
    private Poll poll$$0;

    public Poll$$Parcelable(Poll poll) {
        this.poll$$0 = poll;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.poll$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Poll poll, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this Poll was already written in this pass, so only that key
        // goes out and the reader maps it back to the earlier instance.
        int key = identityMap.getKey(poll);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // The identity key has to come before any field, because read takes its first int as
            // the identity.
            parcel.writeInt(identityMap.put(poll));
            parcel.writeString(poll.question);
            parcel.writeInt(poll.pollId);
            if (poll.optionList == null) {
                // -1 marks a null list so read restores null, while an empty list writes 0 and
                // comes back as an empty ArrayList.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(poll.optionList.size());
                Iterator iterator = poll.optionList.iterator();

                while(iterator.hasNext()) {
                    OptionList option = (OptionList)iterator.next();
                    OptionList$$Parcelable.write(option, parcel, flags, identityMap);
                }
            }

            parcel.writeInt(poll.id);
            parcel.writeString(poll.optionOwnerIds);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Poll getParcel() {
        return this.poll$$0;
    }

    public static Poll read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Poll poll;
        // A known identity is a back-reference. It throws if that slot is still only reserved, and
        // otherwise it returns the instance already built.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            poll = (Poll)identityMap.get(identity);
            return poll;
        } else {
            // The new Poll is stored in a reserved slot before its fields and options are read,
            // which is how the runtime notices a reference that loops back to an object still
            // under construction.
            int reservation = identityMap.reserve();
            poll = new Poll();
            identityMap.put(reservation, poll);
            // Each read must match write in position and type. Adding or moving a field on only
            // one side shifts every later value, so question, pollId, options, id and
            // optionOwnerIds must stay in step.
            poll.question = parcel.readString();
            poll.pollId = parcel.readInt();
            int size = parcel.readInt();
            ArrayList options;
            if (size < 0) {
                options = null;
            } else {
                options = new ArrayList(size);

                for(int i = 0; i < size; ++i) {
                    options.add(OptionList$$Parcelable.read(parcel, identityMap));
                }
            }

            poll.optionList = options;
            poll.id = parcel.readInt();
            poll.optionOwnerIds = parcel.readString();
            identityMap.put(identity, poll);
            return poll;
        }
    }
}
