/*
 * Parceler-marked chat configuration. It holds lists of prohibited group and school ids,
 * prohibited users as ChatUserId objects, the groups, schools, sections and users involved, and
 * user-level ChatUserOptions.
 */
package com.teltetia.data.model.chatUser;

import com.teltetia.ui.activity.kotlintransition.topics.model.ChatSession;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Chat {
    public String id;
    public ArrayList<Integer> chatProhibitedGroups;
    public ArrayList<Integer> chatProhibitedSchools;
    public ArrayList<ChatUserId> chatProhibitedUsers;
    public ArrayList<ChatGroups> groups;
    public ArrayList<ChatSchools> schools;
    public ArrayList<ChatSession> sections;
    public ArrayList<ChatUser> users;
    public ChatUserOptions chatUserOptions;
}
