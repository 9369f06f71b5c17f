/*
 * Maps each string key to a list of string slots.
 */
package com.teltetia.data.model.schedule;

import java.util.ArrayList;
import java.util.Map;

public class Schedule {
    public Map<String, ArrayList<String>> slots;
}
