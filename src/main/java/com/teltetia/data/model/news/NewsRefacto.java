/*
 * Data holder for one news item, combining its reference, attachments, sharings, poll and views;
 * @Parcel lets Parceler carry it.
 */
package com.teltetia.data.model.news;

import com.teltetia.data.model.news.poll.Poll;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class NewsRefacto {
    public Views views;
    public int id;
    public String referenceType;
    public Poll poll;
    public List<Attachment> attachments;
    public Reference reference;
    public Sharings sharings;
}
