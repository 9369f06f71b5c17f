/*
 * Lets a view expose the item of type T it displays through a getter and setter.
 */
package com.teltetia.ui.view;

public interface ItemCell<T> {
    T getItem();

    void setItem(T item);
}
