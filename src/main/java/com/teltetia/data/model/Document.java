/*
 * Describes a document or folder entry and moves it through an Android Parcel. The entry has
 * title, URL, thumbnail, mp4 and name text, a creation time and a folder count. The private Parcel
 * constructor reads back exactly what writeToParcel writes, in the same order.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Document extends BaseModel {

    public static final Parcelable.Creator<Document> CREATOR = new Parcelable.Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
    String created_at;
    public String title;
    public String url;
    public String thumb;
    public String mp4, name;
    String uri;
    int count_folders;
    boolean firstTag;
    /**
     * Starts false, so a new Document counts as a plain document until setFolder(true) is called.
     */
    boolean folder = false;

    public Document(){}
    /**
     * Reads the id into the field inherited from BaseModel, between mp4 and count_folders, to
     * match the write sequence; count_folders is the only int in the stream.
     */
    private Document(Parcel input) {
        this.created_at = input.readString();
        this.title = input.readString();
        this.url = input.readString();
        this.thumb = input.readString();
        this.mp4 = input.readString();
        this.id = input.readString();
        this.count_folders = input.readInt();
        this.name = input.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.created_at);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeString(this.mp4);
        dest.writeString(this.id);
        dest.writeInt(this.count_folders);
        dest.writeString(this.name);
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }
}
