/*
 * Holds one rating summary entry with a type, id, name, question, average strings, totals, a map
 * of rating groups and a list of Child entries. It moves through an Android Parcel via CREATOR and
 * can also be Java-serialized; inside a list written with Parcel.writeList the Parcelable path is
 * taken, because writeValue checks Parcelable before Serializable. Lombok's @Data builds equals,
 * hashCode and toString from every field, while the hand-written accessors keep the underscore
 * names.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;

@Data
public class SchoolAdvisorDirector implements Parcelable, Serializable {

    private String type;
    private Integer id;
    private String name;
    private String ratings_average;
    private String raw_ratings_average;
    private Integer ratings_count;
    private Integer ratings_with_comment_count;
    private String question;
    private HashMap<String, Integer> grouped_by_ratings;
    /**
     * For Java serialization of this class to succeed, each Child in the list must itself be
     * Serializable, since ArrayList serializes its elements.
     */
    private ArrayList<Child> children;

    /**
     * Leaves every field null, including the counts, which are Integer rather than int, so getters
     * return null until a setter runs.
     */
    public SchoolAdvisorDirector() {

    }

    private SchoolAdvisorDirector(Parcel in) {
        // Reads in writeToParcel's order: type, id, name, ratings_average, raw_ratings_average,
        // the two counts, the map, children, then question.
        type = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        ratings_average = in.readString();
        raw_ratings_average = in.readString();
        ratings_count = (Integer) in.readValue(Integer.class.getClassLoader());
        ratings_with_comment_count = (Integer) in.readValue(Integer.class.getClassLoader());
        grouped_by_ratings = new HashMap<>();
        // A map written as null comes back as null here, replacing the empty map made on the line
        // before.
        grouped_by_ratings = (HashMap<String, Integer>) in.readSerializable();
        children = new ArrayList<>();
        // A children list written as null comes back as this empty list, since readList only
        // appends what was written.
        in.readList(children, Child.class.getClassLoader());
        // question is read last although declared earlier, matching its place at the end of
        // writeToParcel; moving it on one side only misreads it.
        question = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // id, ratings_count and ratings_with_comment_count are written as typed values, so a null
        // in any of them is written as a null marker and read back as null.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(ratings_average);
        dest.writeString(raw_ratings_average);
        dest.writeValue(ratings_count);
        dest.writeValue(ratings_with_comment_count);
        // Writing the map through Java serialization carries the whole HashMap as one object, so
        // its String keys and Integer values must stay Serializable.
        dest.writeSerializable(grouped_by_ratings);
        // Each Child is written as a typed value, so Child must be a type writeValue accepts, and
        // the reader loads it with Child's class loader.
        dest.writeList(children);
        dest.writeString(question);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public HashMap<String, Integer> getGrouped_by_ratings() {
        return grouped_by_ratings;
    }

    public void setGrouped_by_ratings(HashMap<String, Integer> grouped_by_ratings) {
        this.grouped_by_ratings = grouped_by_ratings;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRatings_average() {
        return ratings_average;
    }

    public void setRatings_average(String ratings_average) {
        this.ratings_average = ratings_average;
    }

    public String getRaw_ratings_average() {
        return raw_ratings_average;
    }

    public void setRaw_ratings_average(String raw_ratings_average) {
        this.raw_ratings_average = raw_ratings_average;
    }

    public Integer getRatings_count() {
        return ratings_count;
    }

    public void setRatings_count(Integer ratings_count) {
        this.ratings_count = ratings_count;
    }

    public Integer getRatings_with_comment_count() {
        return ratings_with_comment_count;
    }

    public void setRatings_with_comment_count(Integer ratings_with_comment_count) {
        this.ratings_with_comment_count = ratings_with_comment_count;
    }

    public ArrayList<Child> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Child> children) {
        this.children = children;
    }

    public static final Creator<SchoolAdvisorDirector> CREATOR = new Creator<SchoolAdvisorDirector>() {
        @Override
        public SchoolAdvisorDirector createFromParcel(Parcel in) {
            return new SchoolAdvisorDirector(in);
        }

        @Override
        public SchoolAdvisorDirector[] newArray(int size) {
            return new SchoolAdvisorDirector[size];
        }
    };
}
