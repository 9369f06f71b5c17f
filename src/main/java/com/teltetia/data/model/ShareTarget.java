/*
 * A BaseModel subclass that adds a name and a target type. Both sides of parceling handle
 * BaseModel's fields first and then name and targetType, so the two orders must stay matched.
 */
package com.teltetia.data.model;

import android.os.Parcel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper=true)
@Data
public class ShareTarget extends BaseModel {

    private String name;
    private String targetType;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseModel's fields must be written first, because the constructor calls super(in) before
        // it reads name and targetType.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(targetType);
    }


    /**
     * The only way to build an instance here is from a parcel, through CREATOR.
     */
    protected ShareTarget(Parcel in) {
        super(in);
        this.name = in.readString();
        this.targetType = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareTarget> CREATOR = new Creator<ShareTarget>() {
        @Override
        public ShareTarget createFromParcel(Parcel in) {
            return new ShareTarget(in);
        }
        @Override
        public ShareTarget[] newArray(int size) {
            return new ShareTarget[size];
        }
    };

}
