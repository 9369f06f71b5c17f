/*
 * A Parceler-marked holder of one nullable Integer id, used in Chat's prohibited-user list.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatUserId {
    public Integer id;
}
