/*
 * Carries a forwarded topic's id, title, text, image urls and source group across Parcel
 * boundaries. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR hands each Parcel to that constructor through AttTopicCreator. The no-argument
 * constructor and the setters let code build a topic field by field.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A topic forwarded as an attachment, with the group it comes from.
 */
public class AttTopic implements Parcelable {
    private int id;
    private String title;
    private String content;
    private List<String> images;
    private AttGroupInfo att_group;

    public static final Creator<AttTopic> CREATOR = new AttTopicCreator();

    public AttTopic() {
    }

    /**
     * Reads must follow writeToParcel's order of id, title, content, images, att_group; a
     * reordered or missing read shifts every later value.
     */
    public AttTopic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        images = in.createStringArrayList();
        // The class loader of AttGroupInfo lets the Parcel find that class when it rebuilds the
        // nested group.
        att_group = in.readParcelable(AttGroupInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringList(images);
        dest.writeParcelable(att_group, flags);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public AttGroupInfo getAtt_group() {
        return att_group;
    }

    public void setAtt_group(AttGroupInfo att_group) {
        this.att_group = att_group;
    }
}
