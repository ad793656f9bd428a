/*
 * Model of one reply, read from JSON or rebuilt from a Parcel. Replies nest: second_data holds
 * child replies and replyTo one parent reply, and both are written recursively as TopicReply
 * Parcelables, so the Parcel grows with the depth of the chain. The Parcel constructor reads every
 * field in exactly the order writeToParcel writes them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reply to a topic, note or notice; second_data holds the replies to this reply and replyTo the
 * reply it answers.
 */
public class TopicReply implements Parcelable {
    private int id;
    private String content;
    private String updateText;
    /**
     * The floor label is a string kept as sent and is not parsed as a number here.
     */
    private String floor;
    private long create_time;
    private int creater_id;
    private String creater_name;
    private String createrFacility;
    private String photo;
    /**
     * isPraise is an int flag and praiseCount a separate count; setting one never changes the
     * other.
     */
    private int isPraise;
    private int praiseCount;
    private int top;
    /**
     * replyToUid and replyToName describe whom the reply answers, apart from the replyTo object,
     * which may be null.
     */
    private int replyToUid;
    private String replyToName;
    private List<TopicImage> img_data;
    private List<AtToInfo> atTo;
    private List<Attachment> attachment;
    private List<TopicReply> second_data;
    /**
     * A reply that links back to itself through replyTo or second_data would make parceling
     * recurse without end, so these links must not form a cycle.
     */
    private TopicReply replyTo;

    /**
     * The framework finds this factory by reflection, and readList and readParcelable use it for
     * nested replies too.
     */
    public static final Creator<TopicReply> CREATOR = new TopicReplyCreator();

    /**
     * All lists stay null until they are set or parsed, unlike after unparcelling.
     */
    public TopicReply() {
    }

    /**
     * Each read takes the next value in the Parcel, so a field added to writeToParcel must be read
     * at the same position here.
     */
    public TopicReply(Parcel in) {
        id = in.readInt();
        content = in.readString();
        updateText = in.readString();
        floor = in.readString();
        create_time = in.readLong();
        creater_id = in.readInt();
        creater_name = in.readString();
        createrFacility = in.readString();
        photo = in.readString();
        isPraise = in.readInt();
        praiseCount = in.readInt();
        top = in.readInt();
        replyToUid = in.readInt();
        replyToName = in.readString();
        // Each list is created before readList fills it. A list written as null comes back empty,
        // so after unparcelling these four lists are never null.
        img_data = new ArrayList<>();
        in.readList(img_data, TopicImage.class.getClassLoader());
        atTo = new ArrayList<>();
        in.readList(atTo, AtToInfo.class.getClassLoader());
        attachment = new ArrayList<>();
        in.readList(attachment, Attachment.class.getClassLoader());
        second_data = new ArrayList<>();
        // TopicReply's own class loader lets child replies be rebuilt through CREATOR, one level
        // at a time.
        in.readList(second_data, TopicReply.class.getClassLoader());
        // Null when no parent reply was written.
        replyTo = in.readParcelable(TopicReply.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    /**
     * flags go to the nested replyTo, and list elements are written by writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeString(updateText);
        dest.writeString(floor);
        dest.writeLong(create_time);
        dest.writeInt(creater_id);
        dest.writeString(creater_name);
        dest.writeString(createrFacility);
        dest.writeString(photo);
        dest.writeInt(isPraise);
        dest.writeInt(praiseCount);
        dest.writeInt(top);
        dest.writeInt(replyToUid);
        dest.writeString(replyToName);
        dest.writeList(img_data);
        dest.writeList(atTo);
        dest.writeList(attachment);
        // Each child reply writes its own children and parent in turn.
        dest.writeList(second_data);
        dest.writeParcelable(replyTo, flags);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public void setCreater_name(String creater_name) {
        this.creater_name = creater_name;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getReplyToUid() {
        return replyToUid;
    }

    public void setReplyToUid(int replyToUid) {
        this.replyToUid = replyToUid;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public void setReplyToName(String replyToName) {
        this.replyToName = replyToName;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public List<AtToInfo> getAtTo() {
        return atTo;
    }

    public void setAtTo(List<AtToInfo> atTo) {
        this.atTo = atTo;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public List<TopicReply> getSecond_data() {
        return second_data;
    }

    /**
     * Stores the caller's list itself, with no copy.
     */
    public void setSecond_data(List<TopicReply> second_data) {
        this.second_data = second_data;
    }

    public TopicReply getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(TopicReply replyTo) {
        this.replyTo = replyTo;
    }
}
