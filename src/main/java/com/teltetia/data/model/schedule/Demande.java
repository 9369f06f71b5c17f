/*
 * Holds a schedule request's status, comment, start and end times as strings, participant count
 * and target user.
 */
package com.teltetia.data.model.schedule;

public class Demande {
    public Integer id;
    public String muid;
    public String status;
    public String comment;
    public String startsAt;
    public String endsAt;
    public int participantsNumber;
    public Author forUser;

    public String getMuid() {
        return muid;
    }

    public Author getForUser() {
        return forUser;
    }
}
