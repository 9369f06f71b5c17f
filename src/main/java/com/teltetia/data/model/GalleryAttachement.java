/*
 * Parceler model holding a NewsImage and an ig string, with Lombok accessors.
 */
package com.teltetia.data.model;

import org.parceler.Parcel;

import lombok.Getter;
import lombok.Setter;

@Parcel
@Getter
@Setter
public class GalleryAttachement {
    NewsImage attached;
    String ig;
}
