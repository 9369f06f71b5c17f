/*
 * A plain holder of three module flags, marked for Parceler so Module$$Parcelable reads and writes
 * the public fields directly. The accessors wrap the same fields, and enabled is exposed as
 * getEnable and setEnable.
 */
package com.teltetia.data.model;

import org.parceler.Parcel;

@Parcel
public class Module {
    public boolean bookable;
    public boolean enabled;
    public boolean store;

    public Module() {
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
    }


    public boolean getEnable(){
        return  enabled;
    }
    public void setEnable(boolean nEnabled ){
        enabled=nEnabled;
    }

    public boolean getBookable(){
        return  bookable;
    }
    public void setBookable(boolean bookable){
        this.bookable=bookable;
    }

}
