/*
 * Parceler-marked lists of child ids, guardian ids and MetaDatas entries.
 */
package com.teltetia.data.model.chatUser;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class FamilyOption {
    public ArrayList<Integer> childIds;
    public ArrayList<Integer> guardianIds;
    public ArrayList<MetaDatas> meta;
}
