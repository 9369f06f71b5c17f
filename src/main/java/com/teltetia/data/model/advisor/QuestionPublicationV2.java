/*
 * A publication record with an id, a campaign name, a campaign id and a nested QuestionContent,
 * marked for Parceler.
 */
package com.teltetia.data.model.advisor;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class QuestionPublicationV2 {
    public int id;
    public QuestionContent content;
    public String campaignName;
    public int campaignId;
}
