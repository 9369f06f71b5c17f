/*
 * Holds a list of error message strings, returned by getErrors.
 */
package com.teltetia.data.model;

import java.util.ArrayList;

public class ErrorParser {

    ArrayList<String> errors;

    public ArrayList<String> getErrors() {
        return errors;
    }
}
