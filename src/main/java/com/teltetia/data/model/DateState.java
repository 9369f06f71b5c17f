/*
 * Plain enum of date states, with no fields or methods.
 */
package com.teltetia.data.model;

public enum DateState {
    None, One_Day, Start_Day, End_Day, Whole_Day
}
