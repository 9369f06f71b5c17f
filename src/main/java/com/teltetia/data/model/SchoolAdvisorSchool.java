/*
 * A parcelable and serializable model of a rated school. It holds identifiers, average ratings as
 * strings, counts, a map from rating key to count, a list of Child entries and a question text.
 * writeToParcel and the private Parcel constructor handle the fields in the same order. The
 * Integer fields go through writeValue and readValue, the map is sent as one serialized object,
 * and the children list is sent with writeList. Lombok supplies the getters and setters, and no
 * equals or hashCode is declared.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SchoolAdvisorSchool  implements Parcelable, Serializable {
    private String type;
    private Integer id;
    private String name;
    private String ratings_average;
    private String raw_ratings_average;
    private Integer ratings_count;
    private Integer ratings_with_comment_count;
    private HashMap<String, Integer> grouped_by_ratings;
    private ArrayList<Child> children;
    private String question;

    /**
     * Instances built here have every field null. The Parcel constructor is private, so this is
     * the only constructor open to other code.
     */
    public SchoolAdvisorSchool() {

    }


    /**
     * Integer fields are read as typed values that carry a null marker. A null written to the
     * parcel comes back as null.
     */
    private SchoolAdvisorSchool(Parcel in) {
        type = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        ratings_average = in.readString();
        raw_ratings_average = in.readString();
        ratings_count = (Integer) in.readValue(Integer.class.getClassLoader());
        ratings_with_comment_count = (Integer) in.readValue(Integer.class.getClassLoader());
        grouped_by_ratings = new HashMap<String, Integer>();
        // The map is restored as a single serialized object, so a null map that was written comes
        // back as null.
        grouped_by_ratings = (HashMap<String, Integer>) in.readSerializable();
        // The list is created here, so children is non-null after unparceling. readList adds the
        // entries into it, using Child's class loader to resolve their class.
        children = new ArrayList<Child>();
        in.readList(children, Child.class.getClassLoader());
        question = in.readString();
    }

    public static final Creator<SchoolAdvisorSchool> CREATOR = new Creator<SchoolAdvisorSchool>() {
        @Override
        public SchoolAdvisorSchool createFromParcel(Parcel in) {
            return new SchoolAdvisorSchool(in);
        }

        @Override
        public SchoolAdvisorSchool[] newArray(int size) {
            return new SchoolAdvisorSchool[size];
        }
    };




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // The Integer fields are written as typed values. A null id or null count is written as
        // a null marker.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(ratings_average);
        dest.writeString(raw_ratings_average);
        dest.writeValue(ratings_count);
        dest.writeValue(ratings_with_comment_count);
        // Works because HashMap is Serializable. The whole map is written as one object rather
        // than entry by entry.
        dest.writeSerializable(grouped_by_ratings);
        // writeList writes each element through writeValue, so each Child must be a type that
        // Parcel can write, such as a Parcelable or a Serializable.
        dest.writeList(children);
        dest.writeString(question);
    }

}
