/*
 * Moves a QuestionPublicationV2 through an Android Parcel as campaign id, nested QuestionContent,
 * campaign name and then id, in that order on both sides. The nested content goes through
 * QuestionContent$$Parcelable's static write and read with the same IdentityCollection. Keys for
 * the outer and inner objects therefore come from one sequence, and a content object reached twice
 * in one operation is sent only once.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class QuestionPublicationV2$$Parcelable implements Parcelable, ParcelWrapper<QuestionPublicationV2> {

    private QuestionPublicationV2 questionPublicationV2;

    public QuestionPublicationV2$$Parcelable(QuestionPublicationV2 questionPublicationV2) {
        this.questionPublicationV2 = questionPublicationV2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(questionPublicationV2, parcel, flags, new IdentityCollection());
    }

    public static void write(QuestionPublicationV2 questionPublicationV2, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this publication is new to the current operation, so its fields are
        // written. Any other value is an earlier key, which is written on its own.
        int identity = identityMap.getKey(questionPublicationV2);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(questionPublicationV2));
            parcel.writeInt(questionPublicationV2.campaignId);
            // If this content object was already written earlier in the same operation, the nested
            // write emits only its key, and the nested read returns that same instance.
            QuestionContent$$Parcelable.write(questionPublicationV2.content, parcel, flags, identityMap);
            parcel.writeString(questionPublicationV2.campaignName);
            parcel.writeInt(questionPublicationV2.id);
        }
    }

    @Override
    public QuestionPublicationV2 getParcel() {
        return questionPublicationV2;
    }

    public static QuestionPublicationV2 read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (QuestionPublicationV2) identityMap.get(identity);
        }
        // The instance is reserved and stored before the nested content is read. A nested read
        // that loops back to this object then finds a reserved key and throws, instead of
        // recursing.
        int reservation = identityMap.reserve();
        QuestionPublicationV2 questionPublicationV2 = new QuestionPublicationV2();
        identityMap.put(reservation, questionPublicationV2);
        questionPublicationV2.campaignId = parcel.readInt();
        // The content is read between campaignId and campaignName, mirroring where write placed
        // it. Moving either call shifts every field read after it.
        questionPublicationV2.content = QuestionContent$$Parcelable.read(parcel, identityMap);
        questionPublicationV2.campaignName = parcel.readString();
        questionPublicationV2.id = parcel.readInt();
        identityMap.put(identity, questionPublicationV2);
        return questionPublicationV2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuestionPublicationV2$$Parcelable> CREATOR = new Parcelable.Creator<QuestionPublicationV2$$Parcelable>() {
        @Override
        public QuestionPublicationV2$$Parcelable createFromParcel(Parcel parcel) {
            // Each fresh unparcel gets its own empty IdentityCollection, so keys never carry over
            // between operations.
            return new QuestionPublicationV2$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public QuestionPublicationV2$$Parcelable[] newArray(int size) {
            return new QuestionPublicationV2$$Parcelable[size];
        }
    };
}
