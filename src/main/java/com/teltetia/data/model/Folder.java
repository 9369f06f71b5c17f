/*
 * Parceler-parcelable file entry with Lombok accessors. folderTodoc copies all six of its fields
 * into a new Document through its setters, so a folder can be handed to code that works with
 * documents.
 */
package com.teltetia.data.model;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class Folder {
    String id;
    String title;
    String name;
    String url;
    String thumb;
    String created_at;

    /**
     * Copies values only, so later changes to either object do not affect the other.
     */
    public Document folderTodoc() {
        Document document = new Document();
        document.setId(id);
        document.setTitle(title);
        document.setName(name);
        document.setUrl(url);
        document.setThumb(thumb);
        document.setCreated_at(created_at);
        return document;
    }
}
