/*
 * Pairs an id with a list of user ids.
 */
package com.teltetia.data.model.news;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Views {
    public int id;
    public ArrayList<Integer> userIds;
}
