package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The type Rating with comment.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RatingWithComment extends BaseModel implements Serializable, Parcelable {

    /**
     * Instantiates a new Rating with comment.
     *
     * @param comment_date  the comment date
     * @param comment       the comment
     * @param rating        the rating
     * @param guardian_name the guardian name
     * @param question      the question
     */
    public RatingWithComment(String comment_date, String comment, Integer rating, String guardian_name, String question) {
        // The arguments are assigned by name. Note that guardian_name comes after rating here but
        // before it in the parcel layout.
        this.comment_date = comment_date;
        this.comment = comment;
        this.rating = rating;
        this.guardian_name = guardian_name;
        this.question = question;

    }

    /**
     * Sets guardian name.
     *
     * @param guardian_name the guardian name
     */
    public void setGuardian_name(String guardian_name) {
        this.guardian_name = guardian_name;
    }

    /**
     * Instantiates a new Rating with comment.
     *
     * @param in the in
     */
    private RatingWithComment(Parcel in) {
        // Order is comment_date, comment, guardian_name, rating, question. It must mirror
        // writeToParcel, which puts guardian_name before rating, unlike the constructor's argument
        // order.
        comment_date = in.readString();
        comment = in.readString();
        guardian_name = in.readString();
        // readValue restores rating as written, so a null rating stays null after unparcelling.
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        question = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment_date);
        dest.writeString(comment);
        dest.writeString(guardian_name);
        // rating is written as a typed value, so a null rating is written as null.
        dest.writeValue(rating);
        dest.writeString(question);
    }


    /**
     * Parcelable requires this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<RatingWithComment> CREATOR = new Creator<RatingWithComment>() {
        @Override
        public RatingWithComment createFromParcel(Parcel in) {
            return new RatingWithComment(in);
        }

        @Override
        public RatingWithComment[] newArray(int size) {
            return new RatingWithComment[size];
        }
    };

    /**
     * The Comment date.
     */
    String comment_date;
    /**
     * The Comment.
     */
    String comment;
    /**
     * The Rating.
     */
    Integer rating;
    /**
     * The Guardian name.
     */
    String guardian_name;
    /**
     * The Question.
     */
    String question;

    /**
     * Gets comment date.
     *
     * @return the comment date
     */
    public String getComment_date() {
        return comment_date;
    }

    /**
     * Sets comment date.
     *
     * @param comment_date the comment date
     */
    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    /**
     * Gets comment.
     *
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets comment.
     *
     * @param comment the comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets rating.
     *
     * @return the rating
     */
    public Integer getRating() {
        return rating;
    }

    /**
     * Sets rating.
     *
     * @param rating the rating
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     * Gets gardian name.
     *
     * @return the gardian name
     */
    public String getGardian_name() {
        // Reads the same guardian_name field as the Lombok getter @Data generates for it. Both
        // names return the same value.
        return guardian_name;
    }

    /**
     * Sets gardian name.
     *
     * @param guardian_name the guardian name
     */
    public void setGardian_name(String guardian_name) {
        // Writes the same field as setGuardian_name, so either setter changes what both getters
        // return.
        this.guardian_name = guardian_name;
    }

    /**
     * Gets question.
     *
     * @return the question
     */
    public String getQuestion() {
        return question;
    }

    /**
     * Sets question.
     *
     * @param question the question
     */
    public void setQuestion(String question) {
        this.question = question;
    }
}
