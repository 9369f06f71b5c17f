/*
 * A wrapper whose only field, data, holds a list of Sondage objects.
 */
package com.teltetia.data.model.Sondage;

import java.util.ArrayList;

public class SondageList {
    public ArrayList<Sondage> data;
}
