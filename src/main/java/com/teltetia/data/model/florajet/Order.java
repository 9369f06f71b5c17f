/*
 * An order with a reference, a delivery date string, a Sender and a Message, marked for Parceler.
 */
package com.teltetia.data.model.florajet;

import org.parceler.Parcel;

@Parcel
public class Order {
    public String ref;
    public String deliveryDate;
    public Sender sender;
    public Message message;
}
