/*
 * Four nullable Float amounts, deliveryFees, productPrice, stripeFees and totalPrice, marked for
 * Parceler with Lombok accessors.
 */
package com.teltetia.data.model.florajet;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class Amounts {
    public Float deliveryFees;
    public Float productPrice;
    public Float stripeFees;
    public Float totalPrice;
}
