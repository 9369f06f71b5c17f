/*
 * A question record that Parceler can flatten into an Android Parcel: the @Parcel annotation pairs
 * it with Question$$Parcelable, which constructs it with the no-argument constructor and reads and
 * writes the public fields directly. The getters and setters use the same fields, so both routes
 * see the same state.
 */
package com.teltetia.data.model.advisor;

import org.parceler.Parcel;

@Parcel
public class Question {
    /**
     * Integer rather than int, so an absent id stays null; the parcel wrapper encodes null as a -1
     * marker.
     */
    public Integer id;

    /**
     * Held as text, not as a boolean, and carried through the parcel unchanged.
     */
    public String is_active;
    public String created_at;
    public String theme_content;
    public String updated_at;
    /**
     * The three nullable Integers (owner_id, questions_theme_id, id) each go through the marker
     * scheme in the parcel.
     */
    public Integer owner_id;
    public Integer questions_theme_id;
    /**
     * Primitive flags default to false and travel as 1 or 0, so they can never be null.
     */
    public boolean national_perimeter;
    public boolean local_perimeter;
    public boolean school_perimeter;
    /**
     * Nested object written through QuestionContent's wrapper with the shared identity map, so one
     * content instance shared by two questions is rebuilt as one object.
     */
    public QuestionContent question_content;
    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    public String available_from;

    /**
     * The accessors only read or assign the public fields, with no validation or conversion.
     */
    public boolean isNational_perimeter() {
        return national_perimeter;
    }

    public void setNational_perimeter(boolean national_perimeter) {
        this.national_perimeter = national_perimeter;
    }

    public boolean isLocal_perimeter() {
        return local_perimeter;
    }

    public void setLocal_perimeter(boolean local_perimeter) {
        this.local_perimeter = local_perimeter;
    }

    public boolean isSchool_perimeter() {
        return school_perimeter;
    }

    public void setSchool_perimeter(boolean school_perimeter) {
        this.school_perimeter = school_perimeter;
    }

    public String getAvailable_from() {
        return available_from;
    }

    public void setAvailable_from(String available_from) {
        this.available_from = available_from;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getTheme_content() {
        return theme_content;
    }

    public void setTheme_content(String theme_content) {
        this.theme_content = theme_content;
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
    public Integer getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(Integer owner_id) {
        this.owner_id = owner_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getQuestions_theme_id() {
        return questions_theme_id;
    }

    public void setQuestions_theme_id(Integer questions_theme_id) {
        this.questions_theme_id = questions_theme_id;
    }

    public QuestionContent getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(QuestionContent question_content) {
        this.question_content = question_content;
    }
}
