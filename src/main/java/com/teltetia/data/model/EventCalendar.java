/*
 * Pairs a Calendar with a DateState that starts as None; Lombok's @Data supplies the accessors.
 */
package com.teltetia.data.model;

import java.util.Calendar;

import lombok.Data;

@Data
public class EventCalendar {
    Calendar date;
    DateState state;

    public EventCalendar(Calendar calendar) {
        this.date = calendar;
        this.state = DateState.None;
    }
}
