/*
 * Holds a poll's ids, question text, option owner ids as one string, and options.
 */
package com.teltetia.data.model.news.poll;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Poll {
    public int id;
    public int pollId;
    public String question;
    public String optionOwnerIds;
    public List<OptionList> optionList;
}
