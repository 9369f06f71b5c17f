/*
 * Holds titled content with its creation time and owner's id.
 */
package com.teltetia.data.model.news;

import org.parceler.Parcel;

@Parcel
public class Reference {
    public String title;
    public String content;
    public String created_at;
    public int owner_id;
}
