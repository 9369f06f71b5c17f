/*
 * A selectable named entry whose string id comes from BaseModel, with a tag to search for and a
 * selection flag. It can be built from an int, from an id and name, from a ShareTarget, or from a
 * SharingsViewObject. Only name and id are parceled, so tagToFind and selection come back as null
 * and false after a round trip. Equality also compares BaseModel's fields.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.ui.activity.kotlintransition.sharings.SharingsViewObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper=true)
@Data
public class Section extends  BaseModel  implements Parcelable {

    private String name;
    private String tagToFind;
    private boolean selection;

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public Section(int num) {
        // Turns the number into its decimal text, so 7 becomes "7". The name starts as an empty
        // string rather than null.
        this.id = "" + num;
        this.name = "";

    }

    public String getTagToFind() {
        return tagToFind;
    }

    public void setTagToFind(String tagToFind) {
        this.tagToFind = tagToFind;
    }
    public  boolean isSelection(){
        return  this.selection;
    }
    public Section(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Section(ShareTarget shareTarget) {
        this.id = shareTarget.getId();
        this.name = shareTarget.getName();
    }

    public Section(SharingsViewObject shareTarget) {
        // Appending "" converts the source id to its string form for BaseModel's string id.
        this.id = shareTarget.getId() + "";
        this.name = shareTarget.getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before id, and the private Parcel constructor reads them in that same
        // order.
        dest.writeString(name);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
    
    private Section(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
    }
}
