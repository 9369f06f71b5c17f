/*
 * A payment record with an id, a client secret, an Integer createdAt and nested Amounts, with
 * Lombok accessors.
 */
package com.teltetia.data.model.florajet;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

@Parcel
@Getter
@Setter
public class PayementInformation {
    public String id;
    public String clientSecret;
    public Integer createdAt;
    public Amounts amounts;
}
