/*
 * Holds one reaction record, made of four Integer ids or codes and two timestamp strings, and
 * implements Parcelable by hand. The Parcel constructor and writeToParcel must stay in step. They
 * handle id, reaction_type, reactionable_id and user_id, each behind a presence byte, then
 * created_at and updated_at as strings. equals, hashCode and toString all read the fields through
 * the getters. Two instances are equal exactly when all six values match, with null matching only
 * null.
 */
package com.teltetia.data.model.like;

import android.os.Parcel;
import android.os.Parcelable;

public class Reaction
    implements Parcelable
{

    /**
     * This is the platform hook that rebuilds instances through the protected Parcel constructor.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Reaction> CREATOR = new Parcelable.Creator<Reaction>() {

        @Override
        public Reaction createFromParcel(Parcel parcel)
        {
            return new Reaction(parcel);
        }

        @Override
        public Reaction[] newArray(int size)
        {
            return new Reaction[size];
        }

    };
    String created_at;
    Integer id;
    public Integer reaction_type;
    Integer reactionable_id;
    String updated_at;
    Integer user_id;

    public Reaction()
    {
    }

    protected Reaction(Parcel parcel)
    {
        // A zero byte means null and no int follows. Any other byte means an int follows, which
        // matches the 0 or 1 bytes written by writeToParcel.
        if (parcel.readByte() == 0)
        {
            id = null;
        } else
        {
            id = parcel.readInt();
        }
        if (parcel.readByte() == 0)
        {
            reaction_type = null;
        } else
        {
            reaction_type = parcel.readInt();
        }
        if (parcel.readByte() == 0)
        {
            reactionable_id = null;
        } else
        {
            reactionable_id = parcel.readInt();
        }
        if (parcel.readByte() == 0)
        {
            user_id = null;
        } else
        {
            user_id = parcel.readInt();
        }
        // readString returns null when writeString was given null, so the timestamps need no
        // presence flag.
        created_at = parcel.readString();
        updated_at = parcel.readString();
    }

    /**
     * equals calls this, so a subclass that overrides it can refuse equality with plain Reaction
     * instances, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof Reaction;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        if (!(other instanceof Reaction))
        {
            return false;
        }
        Reaction reaction = (Reaction)other;
        // The check is asked of the other object, not this one, so a subclass on either side can
        // veto equality.
        if (!reaction.canEqual(this))
        {
            return false;
        }
        Integer thisId = getId();
        Integer otherId = reaction.getId();
        // Null equals only null. Otherwise Integer.equals compares values, not references.
        if (thisId == null ? otherId != null : !thisId.equals(otherId))
        {
            return false;
        }
        Integer thisReactionType = getReaction_type();
        Integer otherReactionType = reaction.getReaction_type();
        if (thisReactionType == null ? otherReactionType != null : !thisReactionType.equals(otherReactionType))
        {
            return false;
        }
        Integer thisReactionableId = getReactionable_id();
        Integer otherReactionableId = reaction.getReactionable_id();
        if (thisReactionableId == null ? otherReactionableId != null : !thisReactionableId.equals(otherReactionableId))
        {
            return false;
        }
        Integer thisUserId = getUser_id();
        Integer otherUserId = reaction.getUser_id();
        if (thisUserId == null ? otherUserId != null : !thisUserId.equals(otherUserId))
        {
            return false;
        }
        String thisCreatedAt = getCreated_at();
        String otherCreatedAt = reaction.getCreated_at();
        if (thisCreatedAt == null ? otherCreatedAt != null : !thisCreatedAt.equals(otherCreatedAt))
        {
            return false;
        }
        String thisUpdatedAt = getUpdated_at();
        String otherUpdatedAt = reaction.getUpdated_at();
        return thisUpdatedAt == null ? otherUpdatedAt == null : thisUpdatedAt.equals(otherUpdatedAt);
    }

    public String getCreated_at()
    {
        return created_at;
    }

    public Integer getId()
    {
        return id;
    }

    public Integer getReaction_type()
    {
        return reaction_type;
    }

    public Integer getReactionable_id()
    {
        return reactionable_id;
    }

    public String getUpdated_at()
    {
        return updated_at;
    }

    public Integer getUser_id()
    {
        return user_id;
    }

    @Override
    public int hashCode()
    {
        // The hash starts at 1, and for each field it multiplies by 59 and adds that field's hash,
        // or 43 for null. With every field null: 1*59+43=102, then 102*59+43=6061, and so on
        // through all six fields. It covers the same fields as equals, so equal objects hash
        // alike.
        int result = 1;
        Integer id = getId();
        result = result * 59 + (id == null ? 43 : id.hashCode());
        Integer reactionType = getReaction_type();
        result = result * 59 + (reactionType == null ? 43 : reactionType.hashCode());
        Integer reactionableId = getReactionable_id();
        result = result * 59 + (reactionableId == null ? 43 : reactionableId.hashCode());
        Integer userId = getUser_id();
        result = result * 59 + (userId == null ? 43 : userId.hashCode());
        String createdAt = getCreated_at();
        result = result * 59 + (createdAt == null ? 43 : createdAt.hashCode());
        String updatedAt = getUpdated_at();
        result = result * 59 + (updatedAt == null ? 43 : updatedAt.hashCode());
        return result;
    }

    public void setCreated_at(String created_at)
    {
        this.created_at = created_at;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setReaction_type(Integer reaction_type)
    {
        this.reaction_type = reaction_type;
    }

    public void setReactionable_id(Integer reactionable_id)
    {
        this.reactionable_id = reactionable_id;
    }

    public void setUpdated_at(String updated_at)
    {
        this.updated_at = updated_at;
    }

    public void setUser_id(Integer user_id)
    {
        this.user_id = user_id;
    }

    @Override
    public String toString()
    {
        // The fields are listed in the same order as in equals and hashCode, and null values print
        // as "null".
        return (new StringBuilder()).append("Reaction(id=").append(getId()).append(", reaction_type=").append(getReaction_type()).append(", reactionable_id=").append(getReactionable_id()).append(", user_id=").append(getUser_id()).append(", created_at=").append(getCreated_at()).append(", updated_at=").append(getUpdated_at()).append(")").toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each Integer is written as a byte flag, 0 for null and 1 for present, followed by the
        // int only when present. This order must match the Parcel constructor.
        if (id == null)
        {
            parcel.writeByte((byte)0);
        } else
        {
            parcel.writeByte((byte)1);
            parcel.writeInt(id);
        }
        if (reaction_type == null)
        {
            parcel.writeByte((byte)0);
        } else
        {
            parcel.writeByte((byte)1);
            parcel.writeInt(reaction_type);
        }
        if (reactionable_id == null)
        {
            parcel.writeByte((byte)0);
        } else
        {
            parcel.writeByte((byte)1);
            parcel.writeInt(reactionable_id);
        }
        if (user_id == null)
        {
            parcel.writeByte((byte)0);
        } else
        {
            parcel.writeByte((byte)1);
            parcel.writeInt(user_id);
        }
        // writeString accepts null, so the strings need no flag.
        parcel.writeString(created_at);
        parcel.writeString(updated_at);
    }
}
