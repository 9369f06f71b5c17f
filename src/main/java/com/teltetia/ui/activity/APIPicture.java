/*
 * Holds an image id and a quantity as plain mutable fields with getters and setters.
 */
package com.teltetia.ui.activity;

class APIPicture {

    String image_id;
    int quantity;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
