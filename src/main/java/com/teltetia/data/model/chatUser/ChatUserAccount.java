/*
 * A Parceler-marked holder of one nullable Integer, profile_cd.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatUserAccount {
    public Integer profile_cd;
}
