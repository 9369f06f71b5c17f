/*
 * Named list of document folders, with Lombok getters and setters.
 */
package com.teltetia.data.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Directory {
    public String name;
    List<DocumentFolder> folders;
}
