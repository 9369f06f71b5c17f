/*
 * Parceler-parcelable holder of a list of Folder papers, with Lombok accessors.
 */
package com.teltetia.data.model;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class DocumentFolder {
    public ArrayList<Folder> papers;
}
