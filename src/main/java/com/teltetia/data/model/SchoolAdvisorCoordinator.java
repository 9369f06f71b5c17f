/*
 * Carries a rating summary with a school count, two average strings, rating totals, a map of
 * rating groups and a list of SchoolAdvisorSchool entries, and moves it through an Android Parcel.
 * The hand-written getters and setters keep the underscore names, so Lombok's @Data adds only the
 * members not written here, such as toString, while the equality also compares BaseModel's fields.
 * The private constructor reads fields in the same order writeToParcel writes them, and CREATOR
 * calls it to rebuild an instance.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SchoolAdvisorCoordinator extends BaseModel implements Parcelable {

    private Integer schools_count;
    private String raw_ratings_average;
    private String ratings_average;
    private Integer ratings_count;
    private Integer ratings_with_comment_count;
    private HashMap<String, Integer> grouped_by_ratings;
    private ArrayList<SchoolAdvisorSchool> schools;

    public Integer getSchools_count() {
        return schools_count;
    }

    public void setSchools_count(Integer schools_count) {
        this.schools_count = schools_count;
    }

    public String getRaw_ratings_average() {
        return raw_ratings_average;
    }

    public void setRaw_ratings_average(String raw_ratings_average) {
        this.raw_ratings_average = raw_ratings_average;
    }

    public String getRatings_average() {
        return ratings_average;
    }

    public void setRatings_average(String ratings_average) {
        this.ratings_average = ratings_average;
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

    public HashMap<String, Integer> getGrouped_by_ratings() {
        return grouped_by_ratings;
    }

    public void setGrouped_by_ratings(HashMap<String, Integer> grouped_by_ratings) {
        this.grouped_by_ratings = grouped_by_ratings;
    }

    public ArrayList<SchoolAdvisorSchool> getSchools() {
        return schools;
    }

    public void setSchools(ArrayList<SchoolAdvisorSchool> schools) {
        this.schools = schools;
    }

    private SchoolAdvisorCoordinator(Parcel in) {
        // Integer fields are read as typed values that carry a null marker, so a null written to
        // the parcel comes back as null.
        schools_count = (Integer) in.readValue(Integer.class.getClassLoader());
        // raw_ratings_average comes before ratings_average in this class, the reverse of
        // SchoolAdvisorDirector, so each class must keep its own read and write order in step.
        raw_ratings_average = in.readString();
        ratings_average = in.readString();
        ratings_count = (Integer) in.readValue(Integer.class.getClassLoader());
        ratings_with_comment_count = (Integer) in.readValue(Integer.class.getClassLoader());
        grouped_by_ratings = new HashMap<>();
        // The field takes whatever readSerializable returns, so a map written as null comes back
        // as null, not as the empty map made on the line before.
        grouped_by_ratings = (HashMap<String, Integer>) in.readSerializable();
        schools = new ArrayList<>();
        // readList appends into the fresh list, so a schools list written as null comes back empty
        // rather than null; each element is rebuilt with the class loader passed here.
        in.readList(schools, SchoolAdvisorDirector.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every Integer field is written as a typed value, so a null count is written as a null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the private constructor exactly; inserting a field on one side
        // only shifts every later read onto the wrong field.
        dest.writeValue(schools_count);
        dest.writeString(raw_ratings_average);
        dest.writeString(ratings_average);
        dest.writeValue(ratings_count);
        dest.writeValue(ratings_with_comment_count);
        // The map travels through Java serialization as one HashMap object, which works because
        // its String keys and Integer values are themselves Serializable.
        dest.writeSerializable(grouped_by_ratings);
        // writeList writes the size and then each element as a typed value, so every
        // SchoolAdvisorSchool must be a type writeValue accepts, such as Parcelable or
        // Serializable.
        dest.writeList(schools);
    }



    public static final Creator<SchoolAdvisorCoordinator> CREATOR = new Creator<SchoolAdvisorCoordinator>() {
        @Override
        public SchoolAdvisorCoordinator createFromParcel(Parcel in) {
            return new SchoolAdvisorCoordinator(in);
        }

        @Override
        public SchoolAdvisorCoordinator[] newArray(int size) {
            return new SchoolAdvisorCoordinator[size];
        }
    };
}
