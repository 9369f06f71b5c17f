/*
 * A chat school with a string id, a name, a nullable group_id and its ChatOptions.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatSchools {
    public String id;
    public String name;
    public Integer group_id;
    public ChatOptions chatSchoolOptions;
}
