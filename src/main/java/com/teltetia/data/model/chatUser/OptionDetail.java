/*
 * Six boolean chat permission flags, false in a new instance until set. ChatOptions wraps them for
 * groups and schools.
 */
package com.teltetia.data.model.chatUser;

import org.parceler.Parcel;

@Parcel
public class OptionDetail {
    public boolean chatEnabled;
    public boolean asChatGroupOptions;
    public boolean familyCanContactFamily;
    public boolean familyCanContactProfessional;
    public boolean professionalCanContactFamily;
    public boolean professionalCanContactProfessional;
}
