/*
 * Daily record for one child, holding meal and feces score codes, nap start and end times and a
 * comment; it is parcelable through Parceler.
 */
package com.teltetia.data.model;

import org.parceler.Parcel;

@Parcel
public class DailyLogNew {
    public String child_name;
    public Integer meal_score_cd;
    public Integer feces_score_cd;
    public String nap_start_time;
    public String nap_end_time;
    public String comment;
}
