/*
 * A publication of a question, with its time window, ratings, targeted schools and groups, content
 * and perimeter flags. The @Parcel annotation pairs it with QuestionPublication$$Parcelable, which
 * creates it with the no-argument constructor and reads and writes the public fields directly. The
 * getters and setters only expose those same fields.
 */
package com.teltetia.data.model.advisor;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class QuestionPublication {
    /**
     * Start and end are plain strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    public String starts_at;
    public String ends_at;
    /**
     * A null list and an empty list stay distinct after a parcel round trip.
     */
    public ArrayList<Rating> publication_ratings;
    /**
     * Typed School entries, parceled one by one through School's wrapper.
     */
    public ArrayList<School> selected;
    /**
     * Untyped lists parceled through Java serialization, so each entry must be Serializable to
     * survive a Parcel.
     */
    public ArrayList<Object> selected_schools;
    public ArrayList<Object> selected_groups;
    /**
     * The primitive ints default to 0 and cannot express "absent", unlike Question's nullable
     * Integer ids.
     */
    public int school_id;
    /**
     * Parceled through QuestionContent's wrapper with the shared identity map.
     */
    public QuestionContent question_content;
    public int id;
    public int question_id;
    /**
     * The three flags default to false and travel as 1 or 0.
     */
    public boolean question_national_perimeter;
    public boolean question_local_perimeter;
    public boolean question_school_perimeter;
    public String created_at;
    public String updated_at;

    /**
     * Accessors only assign or return the fields, with no copying or validation, so callers share
     * the list instances they pass in or receive.
     */
    public String getStarts_at() {
        return starts_at;
    }

    public void setStarts_at(String starts_at) {
        this.starts_at = starts_at;
    }

    public String getEnds_at() {
        return ends_at;
    }

    public void setEnds_at(String ends_at) {
        this.ends_at = ends_at;
    }

    public ArrayList<Rating> getPublication_ratings() {
        return publication_ratings;
    }

    public void setPublication_ratings(ArrayList<Rating> publication_ratings) {
        this.publication_ratings = publication_ratings;
    }

    public ArrayList<School> getSelected() {
        return selected;
    }

    public void setSelected(ArrayList<School> selected) {
        this.selected = selected;
    }

    public ArrayList<Object> getSelected_schools() {
        return selected_schools;
    }

    public void setSelected_schools(ArrayList<Object> selected_schools) {
        this.selected_schools = selected_schools;
    }

    public ArrayList<Object> getSelected_groups() {
        return selected_groups;
    }

    public void setSelected_groups(ArrayList<Object> selected_groups) {
        this.selected_groups = selected_groups;
    }

    public QuestionContent getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(QuestionContent question_content) {
        this.question_content = question_content;
    }

    public boolean isQuestion_national_perimeter() {
        return question_national_perimeter;
    }

    public void setQuestion_national_perimeter(boolean question_national_perimeter) {
        this.question_national_perimeter = question_national_perimeter;
    }

    public boolean isQuestion_local_perimeter() {
        return question_local_perimeter;
    }

    public void setQuestion_local_perimeter(boolean question_local_perimeter) {
        this.question_local_perimeter = question_local_perimeter;
    }

    public boolean isQuestion_school_perimeter() {
        return question_school_perimeter;
    }

    public void setQuestion_school_perimeter(boolean question_school_perimeter) {
        this.question_school_perimeter = question_school_perimeter;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }
}
