/*
 * Holds a publishable key string on top of BaseModel. Parceling carries only that key:
 * writeToParcel writes it alone, and the Parcel constructor reads it alone without calling
 * BaseModel's parcel handling.
 */
package com.teltetia.data.model;

import android.os.Parcel;

public class StripeToken extends BaseModel {

    String publishableKey;


    public String getPublishableKey() {
        return publishableKey;
    }

    public void setPublishableKey(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public StripeToken(Parcel in) {
        // This single read must match the single writeString in writeToParcel.
        this.publishableKey= in.readString();
    }

    public static final Creator<StripeToken> CREATOR = new Creator<StripeToken>() {
        @Override
        public StripeToken createFromParcel(Parcel in) {
            return new StripeToken(in);
        }

        @Override
        public StripeToken[] newArray(int size) {
            return new StripeToken[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publishableKey);
    }
}
