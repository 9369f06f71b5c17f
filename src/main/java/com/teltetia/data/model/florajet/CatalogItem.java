/*
 * A catalog product with an id, a category id, a reference, name, description and picture URL,
 * float price, pre-tax price and delivery fee, a nullable availability flag, and string lists of
 * media and delivery dates.
 */
package com.teltetia.data.model.florajet;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class CatalogItem {
    public int id;
    public int categoryId;
    public String ref;
    public String name;
    public String description;
    public String pictureUrl;
    public float price;
    public float pricePreTax;
    public float deliveryFee;
    public Boolean available;
    public ArrayList<String> medias;
    public ArrayList<String> deliveryDates;
}
