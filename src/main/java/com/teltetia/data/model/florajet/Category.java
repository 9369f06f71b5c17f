/*
 * A category with a string id and a name, marked for Parceler with Lombok accessors.
 */
package com.teltetia.data.model.florajet;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class Category {
    public String id;
    public String name;
}
