/*
 * Three nullable lists of Integer ids, made parcelable by @Parcel.
 */
package com.teltetia.data.model.news;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Sharings {
    public ArrayList<Integer> sectionIds;
    public ArrayList<Integer> schoolIds;
    public ArrayList<Integer> userIds;
}
