/*
 * Parcelable model that adds nothing to BaseModel, so only the inherited id is parcelled. equals
 * and hashCode include that id through callSuper = true.
 */
package com.teltetia.data.model;

import android.os.Parcel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Order extends BaseModel {

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Rebuilds the order through the protected constructor, which reads just the id.
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Order() {
    }

    protected Order(Parcel in) {
        super(in);
    }
}
