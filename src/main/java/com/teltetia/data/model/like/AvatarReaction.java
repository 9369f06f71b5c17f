/*
 * Holds one NewsImage avatar, marked for Parceler with Lombok accessors.
 */
package com.teltetia.data.model.like;

import com.teltetia.data.model.NewsImage;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class AvatarReaction {
    public NewsImage avatar;
}
