/*
 * Parcelable description of the forwarded source carried in a forward form. It holds two int
 * codes, the attachment list, and string fields for the source group attributes, topic id and
 * creator id, parcelled in one fixed order.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Attachment;

import java.util.List;

public class SourceInfo implements Parcelable{
     private int source_type;
     private int type;
     private List<Attachment> attachment;
    private String source_circles;//来源圈子的相关属性
    private String source_topicId;//来源话题ID
    private String source_createrId;//创建者ID

    public SourceInfo() {
    }


    /**
     * Reads in write order. createTypedArrayList builds a new ArrayList with Attachment.CREATOR,
     * or returns null when a null list was written.
     */
    protected SourceInfo(Parcel in) {
        this.source_type = in.readInt();
        this.type = in.readInt();
        this.attachment = in.createTypedArrayList(Attachment.CREATOR);
        this.source_circles = in.readString();
        this.source_topicId = in.readString();
        this.source_createrId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.source_type);
        dest.writeInt(this.type);
        // writeTypedList writes the list size and then each Attachment, or a -1 marker for a null
        // list.
        dest.writeTypedList(this.attachment);
        dest.writeString(this.source_circles);
        dest.writeString(this.source_topicId);
        dest.writeString(this.source_createrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * CREATOR is a SourceInfoCreator, which Android uses to rebuild SourceInfo objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<SourceInfo> CREATOR = new SourceInfoCreator();

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource_circles() {
        return source_circles;
    }

    public void setSource_circles(String source_circles) {
        this.source_circles = source_circles;
    }

    public String getSource_topicId() {
        return source_topicId;
    }

    public void setSource_topicId(String source_topicId) {
        this.source_topicId = source_topicId;
    }

    public String getSource_createrId() {
        return source_createrId;
    }

    public void setSource_createrId(String source_createrId) {
        this.source_createrId = source_createrId;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }
}
