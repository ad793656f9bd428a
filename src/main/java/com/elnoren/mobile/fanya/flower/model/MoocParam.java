/*
 * Wrapper whose single list field becomes the request body; the list is stored as given.
 */
package com.elnoren.mobile.fanya.flower.model;

import java.util.List;

/** The body of a flower statistics request: {"data":[members]}. */
public class MoocParam {
    private List<MoocMemberItem> data;

    public List<MoocMemberItem> getData() {
        return data;
    }

    public void setData(List<MoocMemberItem> data) {
        this.data = data;
    }
}
