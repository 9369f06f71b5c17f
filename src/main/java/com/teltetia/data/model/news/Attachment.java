/*
 * Plain data holder for one attachment; the @Parcel annotation lets Parceler carry its public
 * fields through a Parcel.
 */
package com.teltetia.data.model.news;

import org.parceler.Parcel;

@Parcel
public class Attachment {
    public String prefix_url;
    public String filename;
    public String content_type;
    public String attachment_type;
    public String attached;
    public int id;
    public int image_id;
    public int paper_id;
    public int content_length;
}
