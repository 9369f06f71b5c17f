/*
 * A post model (owner details, text, attachments, share targets and reactions) that Android can
 * pass between components as a Parcelable. writeToParcel and the private Parcel constructor must
 * keep the same field order: id, daily log, seven strings, three typed lists, icon, two flag
 * bytes, reaction, reaction list, then a presence byte and the optional count. getImages and
 * getPapers create empty lists on first use. getSharingsStr builds a display label from the share
 * targets unless a preset sharingString of two or more characters is stored.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltetia.data.model.like.Reaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class Post extends BaseModel implements Parcelable {
    public String ownerId;
    public String title;
    public String content;
    public String ownerName;
    public String ownerAvatarUrl;
    public String createdAt;
    public String owner_type;
    List<NewsImage> images;
    List<Document> papers;
    List<ShareTarget> sharings;
    List<Reaction> reactions;
    /**
     * Not part of the parcel layout, so a Post rebuilt from a Parcel has a null reactionMap.
     */
    private HashMap<Integer, Integer> reactionMap;
    boolean viewed;
    Reaction reaction;
    /**
     * Boxed so that an absent count stays distinct from zero, and writeToParcel adds a presence
     * byte for it.
     */
    Integer reactions_count;
    int icon;
    DailyLog dailyLog;
    private boolean isPublic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(int icon) {this.icon = icon;}

    public void setImages(List<NewsImage> images) {this.images = images;}

    public void setOwnerAvatarUrl(String ownerAvatarUrl) {this.ownerAvatarUrl = ownerAvatarUrl;}

    public void setOwnerId(String ownerId) {this.ownerId = ownerId;}

    public void setOwnerName(String ownerName) {this.ownerName = ownerName;}

    public void setOwner_type(String owner_type) {this.owner_type = owner_type;}

    public void setPapers(List<Document> papers) {this.papers = papers;}

    public void setReactions_count(Integer reactions_count) {this.reactions_count = reactions_count;}

    public void setSharings(List<ShareTarget> sharings) {this.sharings = sharings;}

    public void setTitle(String title) {this.title = title;}

    public String getOwnerAvatarUrl() {
        return ownerAvatarUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwner_type() {
        return owner_type;
    }

    public String getTitle() {
        return title;
    }

    public List<ShareTarget> getSharings() {
        return sharings;
    }

    public HashMap<Integer, Integer> getReactionMap() {
        return reactionMap;
    }

    public void setReactionMap(HashMap<Integer, Integer> reactionMap) {
        this.reactionMap = reactionMap;
    }

    public List<NewsImage> getImages() {
        // The new list is stored in the field before it is returned, so items a caller adds to it
        // persist in the Post.
        return images != null ? images : (images = new ArrayList<>());
    }

    public List<Document> getPapers() {
        return papers != null ? papers : (papers = new ArrayList<>());
    }

    public List<Reaction> getReactions() {
        return reactions;
    }

    public void setReactions(List<Reaction> reactions) {
        this.reactions = reactions;
    }

    public Reaction getReaction() {
        return reaction;
    }

    public void setReaction(Reaction reaction) {
        this.reaction = reaction;
    }

    public Integer getReactions_count() {
        return reactions_count;
    }

    public int getIcon() {
        return icon;
    }

    public String getSharingString() {
        return sharingString;
    }

    public void setSharingString(String sharingString) {
        // A null argument is stored as "", which getSharingsStr then treats as unset and replaces
        // with a label built from the targets.
        this.sharingString = sharingString == null ? "" : sharingString;
    }

    public Post() {
    }

    public String getSharingsStr() {
        // Only a preset of two or more characters is used as is. For example, "" or "X" falls
        // through to the built label.
        if (this.sharingString != null && this.sharingString.length() > 1) {
            return this.sharingString;
        }
        StringBuilder sharingsStr = new StringBuilder();
        if (sharings != null) {
            // A single school-wide target is shown as "All"
            if (sharings.size() == 1 && (sharings.get(0).getTargetType() != null && sharings.get(0).getTargetType().equals("School"))) {
                sharingsStr.append("All");
            } else {
                // For targets named "A", null and "B", this produces "A, B". An empty non-null
                // list produces "".
                for (int i = 0; i < sharings.size(); ++i)
                    if (sharings.get(i).getName() != null) {
                        // The separator depends on what was already appended, so targets with a
                        // null name never leave a stray ", ".
                        if (sharingsStr.length() > 0) sharingsStr.append(", ");
                        sharingsStr.append(sharings.get(i).getName());
                    }
            }
        } else
            sharingsStr.append("All");
        return sharingsStr.toString();
    }

    /**
     * Not written to the parcel, so a preset label does not survive a round trip.
     */
    public String sharingString;

    /**
     * Android uses this factory to rebuild a Post through the private constructor, and newArray to
     * allocate typed arrays.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // writeParcelable also records the class, so a null dailyLog is allowed and comes back as
        // null from readParcelable.
        dest.writeParcelable(this.dailyLog, 0);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.ownerId);
        dest.writeString(this.owner_type);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerAvatarUrl);
        dest.writeString(this.createdAt);
        // The matching reads in the constructor fill pre-allocated lists, so a null list written
        // here comes back as an empty list.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.papers);
        dest.writeTypedList(this.sharings);
        dest.writeInt(this.icon);
        // Booleans travel as one byte each, 1 for true and 0 for false. The constructor reads them
        // back as non-zero means true.
        dest.writeByte((byte) (this.isPublic ? 1 : 0));
        dest.writeByte((byte) (this.viewed ? 1 : 0));
        dest.writeParcelable(this.reaction, 0);
        dest.writeTypedList(this.reactions);
        // A flag byte precedes the int so that null can be represented. A count of 5 is written as
        // byte 1 then int 5, and null is written as the single byte 0.
        if (reactions_count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.reactions_count);
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isPublic() {return isPublic;}

    public void setPublic(boolean aPublic) {isPublic = aPublic;}

    public DailyLog getDailyLog() {
        return dailyLog;
    }

    public void setDailyLog(DailyLog dailyLog) {
        this.dailyLog = dailyLog;
    }

    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel has no field names and any
     * shift would misread every later value.
     */
    private Post(Parcel in) {
        id = in.readString();
        this.dailyLog = in.readParcelable(DailyLog.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.ownerId = in.readString();
        this.owner_type = in.readString();
        this.ownerName = in.readString();
        this.ownerAvatarUrl = in.readString();
        this.createdAt = in.readString();
        // readTypedList appends into an existing list, so each list is created before it is
        // filled.
        this.images = new ArrayList<>();
        in.readTypedList(this.images, NewsImage.CREATOR);
        this.papers =  new ArrayList<>();
        in.readTypedList(this.papers, Document.CREATOR);
        sharings =  new ArrayList<>();
        in.readTypedList(this.sharings, ShareTarget.CREATOR);
        if (papers == null) papers = new ArrayList<>();
        if (images == null) images = new ArrayList<>();
        this.icon = in.readInt();
        this.isPublic = in.readByte() != 0;
        this.viewed = in.readByte() != 0;
        this.reaction = in.readParcelable(Reaction.class.getClassLoader());
        this.reactions =  new ArrayList<>();
        in.readTypedList(this.reactions, Reaction.CREATOR);
        // This reads the presence byte written before the optional count, and the int is read only
        // when that byte is non-zero.
        if (in.readByte() == 0) {
            reactions_count = null;
        } else {
            reactions_count = in.readInt();
        }
    }
}
