/*
 * A chat group with a string id, a name and its ChatOptions.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatGroups {
    public String id;
    public String name;
    public ChatOptions chatGroupOptions;
}
