/*
 * Holds a person's names, avatar, role, type and job title, plus linked child and guardian ids;
 * childSectionId may be null.
 */
package com.teltetia.data.model.news;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class User {
    public int id;
    public String firstname;
    public String lastname;
    public String avatar;
    public String role;
    public String type;
    public String jobTitle;
    public Integer childSectionId;
    public ArrayList<Integer> childIds;
    public ArrayList<Integer> guardianIds;
}
