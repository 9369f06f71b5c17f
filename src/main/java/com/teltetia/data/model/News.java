/*
 * Represents one feed entry that can point at a post, a resource, a poll or a folder, along with a
 * view count, viewer list and status. It moves across Android Parcels through a fixed field
 * sequence, and getPost chooses between its two Post references. Several boolean flags and the
 * metaData and partage values are plain state kept for callers and are not written to the parcel.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.teltetia.data.model.Sondage.Sondage;

import io.github.ponnamkarthik.richlinkpreview.MetaData;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class News extends BaseModel implements Parcelable {

    public String referenceType;
    public String uri;
    int viewsCount;
    ArrayList<Viewers> list_user_views;
    Post post;
    Post resource;
    Sondage poll;
    boolean alreadyDisplayed;
    boolean failed = false;
    int status;
    MetaData metaData;
    public JsonObject partage;
    boolean isuploaded = false;
    boolean isWaiting = false;
    boolean isDeleting=false;

    public String getReferenceType() {
        return referenceType;
    }

    public String getUri() {
        return uri;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public ArrayList<Viewers> getList_user_views() {
        return list_user_views;
    }

    public Post getResource() {
        return resource;
    }

    public boolean isAlreadyDisplayed() {
        return alreadyDisplayed;
    }

    public News() {
    }

    /**
     * Reads in the same order writeToParcel writes: referenceType, uri, resource, post, poll, id,
     * viewsCount, alreadyDisplayed, the viewer list, status. Anything outside this sequence comes
     * back at its default, null or false. That covers metaData, partage, failed, isuploaded,
     * isWaiting and isDeleting.
     */
    private News(Parcel in) {
        referenceType = in.readString();
        uri = in.readString();
        resource = in.readParcelable(Post.class.getClassLoader());
        post = in.readParcelable(Post.class.getClassLoader());
        poll = in.readParcelable(Sondage.class.getClassLoader());
        id = in.readString();
        viewsCount = in.readInt();
        // alreadyDisplayed is stored as one byte, and any nonzero value reads as true.
        alreadyDisplayed = in.readByte() != 0;
        // The list is created here before the typed read fills it with Viewers.CREATOR, so
        // list_user_views is not null right after unparceling.
        list_user_views = new ArrayList<>();
        in.readTypedList(list_user_views, Viewers.CREATOR);
        status = in.readInt();
    }

    public int getStatus() {
        return status;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public Sondage getPoll() {
        return poll;
    }

    public void setPoll(Sondage poll) {
        this.poll = poll;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public JsonObject getPartage() {
        return partage;
    }

    public void setPartage(JsonObject partage) {
        this.partage = partage;
    }

    public boolean isIsuploaded() {
        return isuploaded;
    }

    public void setIsuploaded(boolean isuploaded) {
        this.isuploaded = isuploaded;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceType);
        dest.writeString(uri);
        // Nested parcelables are written with flags 0, not the incoming flags. This sequence must
        // match the private constructor's reads one for one.
        dest.writeParcelable(resource, 0);
        dest.writeParcelable(post, 0);
        dest.writeParcelable(poll, 0);
        dest.writeString(id);
        dest.writeInt(viewsCount);
        dest.writeByte((byte) (alreadyDisplayed ? 1 : 0));
        dest.writeTypedList(list_user_views);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * Prefers post and falls back to resource when post is null, so callers get whichever
     * reference the entry carries. It returns null only when both are null.
     */
    public Post getPost() {
        if (post != null) return post;
        return resource;
    }

    /**
     * TextUtils.equals is null-safe, so a null referenceType gives false. The match is also
     * case-sensitive, so "folder" gives false.
     */
    public boolean isFolder() {
        return TextUtils.equals(referenceType, "Folder");
    }

    public void setAlreadyDisplayed(boolean alreadyDisplayed) {
        this.alreadyDisplayed = alreadyDisplayed;
    }

    public void setList_user_views(ArrayList<Viewers> list_user_views) {
        this.list_user_views = list_user_views;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public void setResource(Post resource) {
        this.resource = resource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }
}
