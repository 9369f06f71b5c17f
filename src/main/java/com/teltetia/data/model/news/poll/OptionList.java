/*
 * Holds one poll option, an id and a name.
 */
package com.teltetia.data.model.news.poll;

import org.parceler.Parcel;

@Parcel
public class OptionList {
    public int id;
    public String name;
}
