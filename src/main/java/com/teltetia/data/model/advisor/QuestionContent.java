/*
 * Seven public string fields, marked for Parceler, with Lombok accessors. The wrapper writes them
 * in a fixed order.
 */
package com.teltetia.data.model.advisor;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class QuestionContent {
    public String fr;
    public String en;
    public String es;
    public String de;
    public String nl;
    public String it;
    public String ptbr;
}
