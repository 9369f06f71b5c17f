/*
 * Holds one schedule reservation: numeric ids, a participant count and time and status strings.
 * @Parcel lets the wrapper copy the public fields directly.
 */
package com.teltetia.data.model.schedule;

import org.parceler.Parcel;

@Parcel
public class Reservation {

    /**
     * Ids and the count are floats, so the wrapper writes and reads them with writeFloat and
     * readFloat, not as ints.
     */
    public float appModuleId;

    public String createdAt;

    public String endsAt;

    public float id;

    public float participantsNumber;

    public float schoolId;

    public String startsAt;

    public String status;

    public String updatedAt;

    /**
     * The getters and setters only read and write the public fields. Parcel code reaches the
     * fields directly, so logic added here would not run during (un)parcelling.
     */
    public float getId() {
        return id;
    }

    public float getSchoolId() {
        return schoolId;
    }

    public String getStatus() {
        return status;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public float getAppModuleId() {
        return appModuleId;
    }

    public float getParticipantsNumber() {
        return participantsNumber;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setSchoolId(float schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartsAt(String startsAt) {
        this.startsAt = startsAt;
    }

    public void setEndsAt(String endsAt) {
        this.endsAt = endsAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setAppModuleId(float appModuleId) {
        this.appModuleId = appModuleId;
    }

    public void setParticipantsNumber(float participantsNumber) {
        this.participantsNumber = participantsNumber;
    }
}
