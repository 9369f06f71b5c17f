/*
 * Wraps a QuestionContent so it can travel in an Android Parcel, writing and reading its seven
 * string fields in one fixed order. The static write and read both take an IdentityCollection that
 * spans one whole parcel operation, and each object in it gets an int key. An object met a second
 * time is written as its key alone, and the reader hands back the instance it already rebuilt
 * under that key. The QuestionPublicationV2 wrapper calls these static methods directly with its
 * own collection, so nested objects share one key space.
 */
package com.teltetia.data.model.advisor;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class QuestionContent$$Parcelable implements Parcelable, ParcelWrapper<QuestionContent> {

    private QuestionContent questionContent;

    public QuestionContent$$Parcelable(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(questionContent, parcel, flags, new IdentityCollection());
    }

    public static void write(QuestionContent questionContent, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when this instance has not yet been written in the current operation.
        // Otherwise only its earlier key goes out, and no fields follow.
        int identity = identityMap.getKey(questionContent);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns a fresh key and writes it ahead of the fields, so the reader can
            // register the rebuilt object under the same number.
            parcel.writeInt(identityMap.put(questionContent));
            parcel.writeString(questionContent.de);
            parcel.writeString(questionContent.ptbr);
            parcel.writeString(questionContent.en);
            parcel.writeString(questionContent.it);
            parcel.writeString(questionContent.fr);
            parcel.writeString(questionContent.es);
            parcel.writeString(questionContent.nl);
        }
    }

    @Override
    public QuestionContent getParcel() {
        return questionContent;
    }

    public static QuestionContent read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key returns the instance already built, which keeps shared references shared. A
        // key that is still reserved belongs to an object that is only half built, so reading
        // stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (QuestionContent) identityMap.get(identity);
        }
        // The new instance is stored under a reserved key before its fields are read. Once the
        // fields are filled in, it is stored again under the key taken from the parcel.
        int reservation = identityMap.reserve();
        QuestionContent questionContent = new QuestionContent();
        identityMap.put(reservation, questionContent);
        // The reads must follow the write order exactly, de, ptbr, en, it, fr, es, nl. Swapping
        // any two of them silently swaps those field values.
        questionContent.de = parcel.readString();
        questionContent.ptbr = parcel.readString();
        questionContent.en = parcel.readString();
        questionContent.it = parcel.readString();
        questionContent.fr = parcel.readString();
        questionContent.es = parcel.readString();
        questionContent.nl = parcel.readString();
        identityMap.put(identity, questionContent);
        return questionContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QuestionContent$$Parcelable> CREATOR = new Parcelable.Creator<QuestionContent$$Parcelable>() {
        @Override
        public QuestionContent$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with an empty IdentityCollection, so keys mean
            // something only inside a single parcel operation.
            return new QuestionContent$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public QuestionContent$$Parcelable[] newArray(int size) {
            return new QuestionContent$$Parcelable[size];
        }
    };
}
