/*
 * Chat participant model with public fields for Parceler, plus a helper that projects it onto a
 * ChannelUser.
 */
package com.teltetia.data.model.chatUser;

import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser;

import org.parceler.Parcel;

@Parcel
public class ChatUser {
    public ChatUserOptions chatUserOptions;
    public String firstname;
    public String lastname;
    public Integer id;
    public String avatar;
    public ChatUserAccount account;
    public int position_cd;
    public String type;
    public String job_title = "";
    public FamilyOption family = new FamilyOption();

    public ChatUser() {
    }

    public String getJob_title() {
        // Returns an empty string in place of null, since a parcel read can replace the default
        // with null.
        return job_title == null ? "" : job_title;
    }

    /**
     * Copies only id, names and avatar; options, account, family, type and job title are dropped.
     */
    public ChannelUser fromUserTochanelUser() {

        ChannelUser user = new ChannelUser();
        user.setId(id);
        user.setFirstname(firstname);
        user.setLastname(lastname);
        user.setAvatar(avatar);

        return user;

    }


}
