/*
 * Describes a pending post: its creation time, reference type, author name and numeric status,
 * plus two Post objects, the post itself and the one it refers to. It is carried through Android
 * Parcels. The base class writes and reads its own part first. This class then handles its fields
 * in a fixed order that the protected constructor mirrors.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PendingPost extends BaseModel implements Parcelable {

    String createdAt;

    String referenceType;

    String fullName;

    int status;

    Post post;

    Post reference;

    public static final Creator<PendingPost> CREATOR = new Creator<PendingPost>() {
        @Override
        public PendingPost createFromParcel(Parcel in) {
            return new PendingPost(in);
        }

        @Override
        public PendingPost[] newArray(int size) {
            return new PendingPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the constructor reads them before this class
        // reads its own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.createdAt);
        dest.writeString(this.referenceType);
        dest.writeString(this.fullName);
        dest.writeInt(this.status);
        dest.writeParcelable(this.post, 0);
        dest.writeParcelable(this.reference, 0);
    }

    protected PendingPost(Parcel in) {
        super(in);
        this.createdAt = in.readString();
        this.referenceType = in.readString();
        this.fullName = in.readString();
        this.status = in.readInt();
        this.post = in.readParcelable(Post.class.getClassLoader());
        // The reference is read after the post, matching the write order. Both use Post's class
        // loader.
        this.reference = in.readParcelable(Post.class.getClassLoader());
    }

}
