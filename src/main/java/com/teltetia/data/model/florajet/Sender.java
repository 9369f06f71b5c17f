/*
 * Sender first and last names, email, phone number and an int civility value, marked for Parceler.
 */
package com.teltetia.data.model.florajet;

import org.parceler.Parcel;

@Parcel
public class Sender {
    public String firstname;
    public String lastname;
    public String email;
    public String phonenumber;
    public int civility;
}
