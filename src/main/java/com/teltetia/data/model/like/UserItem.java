/*
 * First and last name plus an AvatarReaction, marked for Parceler with Lombok accessors.
 */
package com.teltetia.data.model.like;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class UserItem {
    public String firstname;
    public String lastname;
    public AvatarReaction avatar;
}
