/*
 * Holds an author's name, numeric user id and a call flag. The @Parcel annotation lets the
 * Parcelable wrapper copy these public fields directly.
 */
package com.teltetia.data.model.schedule;

import org.parceler.Parcel;

@Parcel
public class Author {
    public boolean canBeCalled;

    public String name;

    public float userId;

    /**
     * The accessors only read and set fields that the wrapper also touches directly.
     */
    public float getUserId(){
        return this.userId;
    }

    public String getName(){
        return this.name;
    }

    public void setUserId(float userId){
        this.userId = userId;
    }

    public void setName(String name){
        this.name = name;
    }

    public boolean isCanBeCalled() {
        return canBeCalled;
    }

    public void setCanBeCalled(boolean canBeCalled) {
        this.canBeCalled = canBeCalled;
    }

}
