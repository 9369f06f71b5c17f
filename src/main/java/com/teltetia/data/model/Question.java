package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The type Question.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class Question extends BaseModel implements Serializable, Parcelable {

    /**
     * The Question id.
     */
    private String question_id, content_fr, content_en, content_es, content_de, content_ptbr;
    /**
     * The Question starts at.
     */
    private Integer question_starts_at, question_ends_at, rating_submission_id;
    /**
     * The Reponse.
     */
    private Boolean reponse = false;

    /**
     * Instantiates a new Question.
     */
    public Question() {
    }

    /**
     * Sets rating submission id.
     *
     * @param rating_submission_id the rating submission id
     */
    public void setRating_submission_id(Integer rating_submission_id) {
        // Explicit setter alongside the accessors Lombok's @Data generates. @Data skips generating
        // any accessor whose method is already declared.
        this.rating_submission_id = rating_submission_id;
    }

    /**
     * Instantiates a new Question.
     *
     * @param in the in
     */
    private Question(Parcel in) {
        // Reads must follow the exact order of writeToParcel: six strings, then three Integers.
        question_id = in.readString();
        content_fr = in.readString();
        content_en = in.readString();
        content_es = in.readString();
        content_de = in.readString();
        content_ptbr = in.readString();
        // readValue restores each Integer as written, so a null field stays null after
        // unparcelling.
        question_starts_at = (Integer) in.readValue(Integer.class.getClassLoader());
        question_ends_at = (Integer) in.readValue(Integer.class.getClassLoader());
        // reponse is not in the parcel, so an unparcelled Question keeps the default false.
        rating_submission_id = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel layout read by the private Parcel constructor. Both
        // sides must change together.
        dest.writeString(question_id);
        dest.writeString(content_fr);
        dest.writeString(content_en);
        dest.writeString(content_es);
        dest.writeString(content_de);
        dest.writeString(content_ptbr);
        // writeValue keeps each Integer field boxed, so null values are written as null.
        dest.writeValue(question_starts_at);
        dest.writeValue(question_ends_at);
        dest.writeValue(rating_submission_id);
    }


    /**
     * Parcelable requires this public static CREATOR field to rebuild Question objects from a
     * Parcel.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    /**
     * Returns the boxed value, which can be null on an instance built with the no-argument
     * constructor and not yet set.
     */
    public Integer getRating_submission_id() {
        return rating_submission_id;
    }

    /**
     * Gets reponse.
     *
     * @return the reponse
     */
    public Boolean getReponse() {
        return reponse;
    }

    /**
     * Sets reponse.
     *
     * @param reponse the reponse
     */
    public void setReponse(Boolean reponse) {
        this.reponse = reponse;
    }


    /**
     * Gets question id.
     *
     * @return the question id
     */
    public String getQuestion_id() {
        return question_id;
    }

    /**
     * Sets question id.
     *
     * @param question_id the question id
     */
    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * Gets content fr.
     *
     * @return the content fr
     */
    public String getContent_fr() {
        return content_fr;
    }

    /**
     * Sets content fr.
     *
     * @param content_fr the content fr
     */
    public void setContent_fr(String content_fr) {
        this.content_fr = content_fr;
    }

    /**
     * Gets content en.
     *
     * @return the content en
     */
    public String getContent_en() {
        return content_en;
    }

    /**
     * Sets content en.
     *
     * @param content_en the content en
     */
    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    /**
     * Gets content es.
     *
     * @return the content es
     */
    public String getContent_es() {
        return content_es;
    }

    /**
     * Sets content es.
     *
     * @param content_es the content es
     */
    public void setContent_es(String content_es) {
        this.content_es = content_es;
    }

    /**
     * Gets content de.
     *
     * @return the content de
     */
    public String getContent_de() {
        return content_de;
    }

    /**
     * Sets content de.
     *
     * @param content_de the content de
     */
    public void setContent_de(String content_de) {
        this.content_de = content_de;
    }

    /**
     * Gets content ptbr.
     *
     * @return the content ptbr
     */
    public String getContent_ptbr() {
        return content_ptbr;
    }

    /**
     * Sets content ptbr.
     *
     * @param content_ptbr the content ptbr
     */
    public void setContent_ptbr(String content_ptbr) {
        this.content_ptbr = content_ptbr;
    }

    /**
     * Gets question starts at.
     *
     * @return the question starts at
     */
    public Integer getQuestion_starts_at() {
        return question_starts_at;
    }

    /**
     * Sets question starts at.
     *
     * @param question_starts_at the question starts at
     */
    public void setQuestion_starts_at(Integer question_starts_at) {
        this.question_starts_at = question_starts_at;
    }

    /**
     * Gets question ends at.
     *
     * @return the question ends at
     */
    public Integer getQuestion_ends_at() {
        return question_ends_at;
    }

    /**
     * Sets question ends at.
     *
     * @param question_ends_at the question ends at
     */
    public void setQuestion_ends_at(Integer question_ends_at) {
        this.question_ends_at = question_ends_at;
    }
}
