/*
 * A parcelable and serializable value object holding a rated entry's type, id and name, its rating
 * and comment counts, and its average rating both as text and as a raw float. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: type, id, name, ratings_count,
 * comments_count, average_rating, average_rating_raw. Each nullable Integer is preceded by a
 * presence byte: 0 means null, and 1 means an int follows. CREATOR rebuilds instances through that
 * constructor. equals, hashCode and toString cover every field through its getter.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

@Data
public class SchoolAdvisorGuardian implements Parcelable , Serializable {
    private String type;
    private Integer id;
    private String name;
    private Integer ratings_count;
    private Integer comments_count;
    private String average_rating;
    /**
     * This is a primitive float, so it starts at 0 and can never be null, even though its getter
     * and setter use the boxed Float.
     */
    private float average_rating_raw;

    protected SchoolAdvisorGuardian(Parcel in) {
        type = in.readString();
        // A presence byte of 0 means the writer had a null id and wrote no int, so nothing more is
        // read for this field.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            ratings_count = null;
        } else {
            ratings_count = in.readInt();
        }
        if (in.readByte() == 0) {
            comments_count = null;
        } else {
            comments_count = in.readInt();
        }
        average_rating = in.readString();
        // No presence byte is read here because the writer always writes the primitive float
        // directly.
        average_rating_raw = in.readFloat();
    }

    public static final Creator<SchoolAdvisorGuardian> CREATOR = new Creator<SchoolAdvisorGuardian>() {
        @Override
        public SchoolAdvisorGuardian createFromParcel(Parcel in) {
            return new SchoolAdvisorGuardian(in);
        }

        @Override
        public SchoolAdvisorGuardian[] newArray(int size) {
            return new SchoolAdvisorGuardian[size];
        }
    };

    public void setType(String type) {
        this.type = type;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatings_count(Integer ratings_count) {
        this.ratings_count = ratings_count;
    }

    public void setComments_count(Integer comments_count) {
        this.comments_count = comments_count;
    }

    public void setAverage_rating(String average_rating) {
        this.average_rating = average_rating;
    }

    /**
     * Boxes the primitive, so the getter returns 0.0 rather than null when the value was never
     * set.
     */
    public Float getAverage_rating_raw() {
        return average_rating_raw;
    }

    /**
     * The argument must not be null: it is unboxed into the primitive field, so a null throws
     * NullPointerException.
     */
    public void setAverage_rating_raw(Float average_rating_raw) {
        this.average_rating_raw = average_rating_raw;
    }


    @Override
    public String toString() {
        return "SchoolAdvisorGuardian(type=" + this.getType() + ", id=" + this.getId() + ", name=" + this.getName() + ", ratings_count=" + this.getRatings_count() + ", comments_count=" + this.getComments_count() + ", average_rating=" + this.getAverage_rating() + ", average_rating_raw=" + this.getAverage_rating_raw() + ")";
    }

    /**
     * equals calls other.canEqual(this), so a subclass that overrides this method can refuse
     * equality with a plain instance and keep equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SchoolAdvisorGuardian;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SchoolAdvisorGuardian)) return false;
        SchoolAdvisorGuardian other = (SchoolAdvisorGuardian) o;
        if (!other.canEqual(this)) return false;
        java.lang.Object this$type = this.getType();
        java.lang.Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        java.lang.Object this$id = this.getId();
        java.lang.Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        java.lang.Object this$name = this.getName();
        java.lang.Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        java.lang.Object this$ratings_count = this.getRatings_count();
        java.lang.Object other$ratings_count = other.getRatings_count();
        if (this$ratings_count == null ? other$ratings_count != null : !this$ratings_count.equals(other$ratings_count))
            return false;
        java.lang.Object this$comments_count = this.getComments_count();
        java.lang.Object other$comments_count = other.getComments_count();
        if (this$comments_count == null ? other$comments_count != null : !this$comments_count.equals(other$comments_count))
            return false;
        java.lang.Object this$average_rating = this.getAverage_rating();
        java.lang.Object other$average_rating = other.getAverage_rating();
        if (this$average_rating == null ? other$average_rating != null : !this$average_rating.equals(other$average_rating))
            return false;
        java.lang.Object this$average_rating_raw = this.getAverage_rating_raw();
        java.lang.Object other$average_rating_raw = other.getAverage_rating_raw();
        // The null branch is never taken here, because the getter boxes a primitive. Float.equals
        // treats NaN as equal to NaN and treats 0.0f and -0.0f as different.
        if (this$average_rating_raw == null ? other$average_rating_raw != null : !this$average_rating_raw.equals(other$average_rating_raw))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 59 and adds the field's hash, or 43 for
        // null. For example, with type and id both null, the result is 1*59+43 = 102 after type
        // and 102*59+43 = 6061 after id. Int overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        java.lang.Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        java.lang.Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        java.lang.Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        java.lang.Object $ratings_count = this.getRatings_count();
        result = result * PRIME + ($ratings_count == null ? 43 : $ratings_count.hashCode());
        java.lang.Object $comments_count = this.getComments_count();
        result = result * PRIME + ($comments_count == null ? 43 : $comments_count.hashCode());
        java.lang.Object $average_rating = this.getAverage_rating();
        result = result * PRIME + ($average_rating == null ? 43 : $average_rating.hashCode());
        java.lang.Object $average_rating_raw = this.getAverage_rating_raw();
        result = result * PRIME + ($average_rating_raw == null ? 43 : $average_rating_raw.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and the presence bytes must match the Parcel constructor exactly, or
        // every later field is read from the wrong offset.
        dest.writeString(type);
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        if (ratings_count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ratings_count);
        }
        if (comments_count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(comments_count);
        }
        dest.writeString(average_rating);
        dest.writeFloat(average_rating_raw);
    }
}
