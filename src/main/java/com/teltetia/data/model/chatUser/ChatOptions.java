/*
 * Wraps one OptionDetail in a field named jsonb, marked for Parceler.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class ChatOptions {
    public OptionDetail jsonb;
}
