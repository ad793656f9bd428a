/*
 * Holds a forward's type, source type, source id and name, and the attachments being forwarded,
 * and moves them through a Parcel. The Parcel constructor reads in the same order that
 * writeToParcel writes. CREATOR comes from ForwardFromCreator, and the no-argument constructor
 * with setters is for building one by hand.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a forwarded item comes from (source_type and ids), serialized as the sourceInfo of a
 * forward request.
 */
public class ForwardFrom implements Parcelable {
    private int type;
    private int source_type;
    private String source_id;
    private String source_name;
    private List<Attachment> attachment;

    public static final Creator<ForwardFrom> CREATOR = new ForwardFromCreator();

    public ForwardFrom() {
    }

    public ForwardFrom(Parcel in) {
        type = in.readInt();
        source_type = in.readInt();
        source_id = in.readString();
        source_name = in.readString();
        // readList fills a fresh list, so an unparceled ForwardFrom never holds a null attachment
        // list; the Attachment class loader lets the Parcel resolve each element.
        attachment = new ArrayList<>();
        in.readList(attachment, Attachment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(source_type);
        dest.writeString(source_id);
        dest.writeString(source_name);
        // writeList stores each element with writeValue, so every element must be a type Parcel
        // can write.
        dest.writeList(attachment);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }
}
