/*
 * Parceler model holding an int id and a px150 string, with Lombok accessors.
 */
package com.teltetia.data.model;

import org.parceler.Parcel;

import lombok.Getter;
import lombok.Setter;

@Parcel
@Getter
@Setter
public class GalleryImage {
    int id;
    String px150;
}
