/*
 * Data holder for a school's name, domain, ids, colors and images, made parcelable by @Parcel.
 */
package com.teltetia.data.model.news;

import org.parceler.Parcel;

@Parcel
public class School {
    public String domain;
    public int groupId;
    public String name;
    public String primaryColor;
    public String logo;
    public String altLogo;
    public int id;
    public String splash;
    public String secondaryColor;
}
