/*
 * Holds one page of requests and whether more pages follow.
 */
package com.teltetia.data.model.schedule;

import java.util.ArrayList;

public class Request {
    public ArrayList<Demande> data;
    public boolean hasMore;
}
