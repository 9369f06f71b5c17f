/*
 * A parcelable bundle of three lists: children, sections and guardians. They are written with
 * writeList in that order and read back in the same order into new lists, using each element
 * class's class loader. Lombok's @Data supplies the accessors, equals, hashCode and toString. The
 * only constructor is the private one that reads from a parcel.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Data;

@Data
public class SharedKids implements Parcelable {

    private ArrayList<Child> children;
    private ArrayList<Section> sections;
    private ArrayList<User> guardians;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(children);
        // Section elements are written through writeValue as Parcelables, which only carry their
        // name and id.
        dest.writeList(sections);
        dest.writeList(guardians);
    }

    public static final Parcelable.Creator<SharedKids> CREATOR = new Parcelable.Creator<SharedKids>() {
        @Override
        public SharedKids createFromParcel(Parcel source) {
            return new SharedKids(source);
        }

        @Override
        public SharedKids[] newArray(int size) {
            return new SharedKids[size];
        }
    };

    private SharedKids(Parcel in) {
        // Each list is created before it is read, so all three are non-null after unparceling.
        // readList adds the entries into the given list.
        this.children = new ArrayList();
        in.readList(this.children, Child.class.getClassLoader());
        this.sections = new ArrayList();
        in.readList(this.sections, Section.class.getClassLoader());
        this.guardians = new ArrayList();
        in.readList(this.guardians, User.class.getClassLoader());
    }
}
