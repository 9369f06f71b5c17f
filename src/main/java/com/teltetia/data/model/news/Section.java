/*
 * Holds a named section with its id and school id.
 */
package com.teltetia.data.model.news;

import org.parceler.Parcel;

@Parcel
public class Section {
    public int id;
    public String name;
    public int schoolId;
}
