/*
 * A wrapper whose only field, data, holds a list of SondageResponse objects.
 */
package com.teltetia.data.model.Sondage;

import java.util.ArrayList;

public class SondageResult {
    public ArrayList<SondageResponse> data;
}
