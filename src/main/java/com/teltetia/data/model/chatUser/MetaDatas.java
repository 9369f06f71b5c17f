/*
 * A Parceler-marked person entry with an id, a section id, guardian ids, a nullable Boolean
 * display flag, and names, role, job title, avatar and type strings.
 */
package com.teltetia.data.model.chatUser;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class MetaDatas {
    public Integer id;
    public Integer childSectionId;
    public ArrayList<Integer> guardianIds;
    public Boolean childNewsCanBeDisplayed;
    public String firstname;
    public String lastname;
    public String role;
    public String jobTitle;
    public String avatar;
    public String type;
}
