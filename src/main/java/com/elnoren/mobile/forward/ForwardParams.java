/*
 * Bundles the forwarded item's type, attachments and source ids so they can ride in an Intent or
 * Bundle as a Parcelable. The setters fill the values one by one before sending. The Parcel
 * constructor must read them in the exact order writeToParcel writes them, and CREATOR hands
 * rebuilding to ForwardParamsCreator.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * What is being forwarded, as the editors send it on: the kind of item (sourceType), its
 * attachments, and where it comes from (the topic, its creator, and its group as JSON).
 */
public class ForwardParams implements Parcelable {
    private int sourceType;
    /**
     * Kept as an ArrayList because Parcel.createTypedArrayList returns one. A null list is written
     * as a null marker and read back as null.
     */
    private ArrayList<Attachment> attachmentList;
    private String sourceTopicId;
    private String sourceCreaterId;
    private String sourceCircles;

    public ForwardParams() {
    }

    protected ForwardParams(Parcel in) {
        sourceType = in.readInt();
        attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        sourceTopicId = in.readString();
        sourceCreaterId = in.readString();
        sourceCircles = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeTypedList(attachmentList);
        dest.writeString(sourceTopicId);
        dest.writeString(sourceCreaterId);
        dest.writeString(sourceCircles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForwardParams> CREATOR = new ForwardParamsCreator();

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        // Copies the given list, so later changes to the caller's list do not reach this object;
        // null stays null.
        this.attachmentList = attachmentList == null ? null : new ArrayList<Attachment>(attachmentList);
    }

    public String getSourceTopicId() {
        return sourceTopicId;
    }

    public void setSourceTopicId(String sourceTopicId) {
        this.sourceTopicId = sourceTopicId;
    }

    public String getSourceCreaterId() {
        return sourceCreaterId;
    }

    public void setSourceCreaterId(String sourceCreaterId) {
        this.sourceCreaterId = sourceCreaterId;
    }

    public String getSourceCircles() {
        return sourceCircles;
    }

    public void setSourceCircles(String sourceCircles) {
        this.sourceCircles = sourceCircles;
    }
}
