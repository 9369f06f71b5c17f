/*
 * Pairs a UserItem with a Reaction, marked for Parceler with Lombok accessors.
 */
package com.teltetia.data.model.like;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class UserReaction {
    public UserItem user;
    public Reaction reaction;
}
