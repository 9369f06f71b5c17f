/*
 * A Parceler-marked record with a nullable id, a nullable rating and a comment.
 */
package com.teltetia.data.model.advisor;

import org.parceler.Parcel;

@Parcel
public class Rating {
    public Integer id;
    public Integer rating;
    public String comment;
}
