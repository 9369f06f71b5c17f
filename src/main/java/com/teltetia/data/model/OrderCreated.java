/*
 * Bundles an order result, made of a status string, a list of Polaroid items and an Order, and
 * moves it through Android Parcels. CREATOR calls the private constructor, which reads the values
 * back in the exact order writeToParcel writes them: status, then the list, then the order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

public class OrderCreated extends BaseModel implements Parcelable {

    @Getter @Setter
    String status;

    @Getter @Setter
    ArrayList<Polaroid> polaroids;

    @Getter @Setter
    Order order;

    public static final Creator<OrderCreated> CREATOR = new Creator<OrderCreated>() {
        @Override
        public OrderCreated createFromParcel(Parcel in) {
            return new OrderCreated(in);
        }

        @Override
        public OrderCreated[] newArray(int size) {
            return new OrderCreated[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeList(polaroids);
        dest.writeParcelable(order, flags);
    }

    private OrderCreated(Parcel in) {
        status = in.readString();
        // The list is created before readList because readList adds into an existing list.
        // Polaroid's class loader lets each element be rebuilt.
        polaroids = new ArrayList<>();
        in.readList(this.polaroids, Polaroid.class.getClassLoader());
        order = in.readParcelable(Order.class.getClassLoader());
    }

}
