/*
 * Album with its id, title, creation time, attached images and image count, with Lombok @Data
 * accessors.
 */
package com.teltetia.data.model;

import java.util.ArrayList;

import lombok.Data;

@Data
public class Gallery {
    int id;
    String title;
    String created_at;
    ArrayList<GalleryAttachement> images;
    int images_count;
}
