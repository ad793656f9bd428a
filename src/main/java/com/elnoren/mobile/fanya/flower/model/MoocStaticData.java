/*
 * Mutable holder pairing a member's uid with that member's score items. The uid is the key
 * MemberLoadCallback matches on when it replaces cached entries.
 */
package com.elnoren.mobile.fanya.flower.model;

import java.util.List;

/** One member's flower statistics: an item per score type. */
public class MoocStaticData {
    private String uid;
    private List<MoocStaticDataItem> dataItems;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<MoocStaticDataItem> getDataItems() {
        return dataItems;
    }

    public void setDataItems(List<MoocStaticDataItem> dataItems) {
        this.dataItems = dataItems;
    }
}
