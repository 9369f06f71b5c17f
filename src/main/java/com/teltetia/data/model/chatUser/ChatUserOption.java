/*
 * Two boolean chat flags for a user. isChatEnabled returns the chatEnabled field unchanged.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatUserOption {
    public boolean chatEnabled;
    public boolean otherFamilyCanContactMe;

    public boolean isChatEnabled() {
        return chatEnabled;
    }
}
