/*
 * Callback that loads the details of one item, given its string id.
 */
package com.teltetia.util;

public interface LoadDetails {

    void loadDetails(String id);
}
