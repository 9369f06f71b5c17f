/*
 * Holds one school's record as public fields, mostly strings, ints and boolean flags, with a
 * getter and setter for each field. The @Parcel annotation lets School$$Parcelable copy the fields
 * directly and bypass the accessors, so any logic added to a setter will not run when an instance
 * is rebuilt from a parcel. None of the accessors validate or convert anything: each one only
 * returns or stores its field.
 */
package com.teltetia.data.model.advisor;

import org.parceler.Parcel;

@Parcel
public class School {
    /**
     * Primitive ints default to 0, so an id, count or group_id that was never set reads as 0
     * rather than as missing.
     */
    public int id;
    public String name;
    public String logo;
    /**
     * This explicit null, like those on ratings_average, ratings_count, address and phone below,
     * matches Java's default for an object field and changes nothing.
     */
    public String logo_alt = null;
    public int sections_count;
    public int publications_count;
    public int users_count;
    public int group_id;
    /**
     * Ratings are kept as strings, unlike the int counts above, so callers that want numbers must
     * parse them and handle null.
     */
    public String ratings_average = null;
    public String ratings_count = null;
    public String address = null;
    public String phone = null;
    public String sponsor_label;
    public String color;
    public String nav_color;
    public String default_language;
    /**
     * These flags default to false and are parcelled as the ints 1 or 0.
     */
    public boolean daily_log_enabled;
    public boolean reminder_worker_enabled;
    public boolean letter_feature_enabled;
    public boolean photobook_order_enabled;
    public boolean disabled_for_publication;
    public boolean weekly_notifications_enabled;
    public String woeid;
    public int notifications_email_days;

    /**
     * School$$Parcelable.read creates instances through this no-argument constructor and then
     * assigns each field, so the constructor must stay.
     */
    public School() {

    }

    /**
     * Accessor names keep the underscored field names, and the boolean getters use the is prefix.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNotifications_email_days() {
        return notifications_email_days;
    }

    public void setNotifications_email_days(int notifications_email_days) {
        this.notifications_email_days = notifications_email_days;
    }

    public boolean isWeekly_notifications_enabled() {
        return weekly_notifications_enabled;
    }

    public void setWeekly_notifications_enabled(boolean weekly_notifications_enabled) {
        this.weekly_notifications_enabled = weekly_notifications_enabled;
    }

    public String getWoeid() {
        return woeid;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }

    public String getSponsor_label() {
        return sponsor_label;
    }

    public void setSponsor_label(String sponsor_label) {
        this.sponsor_label = sponsor_label;
    }

    public String getDefault_language() {
        return default_language;
    }

    public void setDefault_language(String default_language) {
        this.default_language = default_language;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Can return null, since the field starts null and read may also store null.
     */
    public String getLogo_alt() {
        return logo_alt;
    }

    public void setLogo_alt(String logo_alt) {
        this.logo_alt = logo_alt;
    }

    public int getSections_count() {
        return sections_count;
    }

    public void setSections_count(int sections_count) {
        this.sections_count = sections_count;
    }

    /**
     * Returns the stored string as-is, which is null unless something has set it.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNav_color() {
        return nav_color;
    }

    public void setNav_color(String nav_color) {
        this.nav_color = nav_color;
    }

    public boolean isDaily_log_enabled() {
        return daily_log_enabled;
    }

    public void setDaily_log_enabled(boolean daily_log_enabled) {
        this.daily_log_enabled = daily_log_enabled;
    }

    public boolean isLetter_feature_enabled() {
        return letter_feature_enabled;
    }

    public void setLetter_feature_enabled(boolean letter_feature_enabled) {
        this.letter_feature_enabled = letter_feature_enabled;
    }

    public boolean isReminder_worker_enabled() {
        return reminder_worker_enabled;
    }

    public void setReminder_worker_enabled(boolean reminder_worker_enabled) {
        this.reminder_worker_enabled = reminder_worker_enabled;
    }

    public int getPublications_count() {
        return publications_count;
    }

    public void setPublications_count(int publications_count) {
        this.publications_count = publications_count;
    }

    public int getUsers_count() {
        return users_count;
    }

    public void setUsers_count(int users_count) {
        this.users_count = users_count;
    }

    public boolean isPhotobook_order_enabled() {
        return photobook_order_enabled;
    }

    public void setPhotobook_order_enabled(boolean photobook_order_enabled) {
        this.photobook_order_enabled = photobook_order_enabled;
    }

    /**
     * Returns the raw string with no numeric conversion, possibly null.
     */
    public String getRatings_average() {
        return ratings_average;
    }

    public void setRatings_average(String ratings_average) {
        this.ratings_average = ratings_average;
    }

    public String getRatings_count() {
        return ratings_count;
    }

    public void setRatings_count(String ratings_count) {
        this.ratings_count = ratings_count;
    }

    public boolean isDisabled_for_publication() {
        return disabled_for_publication;
    }

    public void setDisabled_for_publication(boolean disabled_for_publication) {
        this.disabled_for_publication = disabled_for_publication;
    }

    /**
     * Returns 0 for a school whose id was never assigned.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
