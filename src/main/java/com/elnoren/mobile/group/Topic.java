/*
 * Model of one group topic, filled from parsed JSON or rebuilt from a Parcel when it passes
 * between Android components. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order. Topic4Newest extends both and appends its own fields after Topic's. Nested
 * Group, LastReply, TopicBody and UserAuth travel as Parcelables, and the image and attachment
 * lists go through writeList and readList.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * One topic of a group as the topic lists show it; topicBody carries the full post once it is
 * loaded.
 */
public class Topic implements Parcelable {
    private int id;
    private String title;
    private String content;
    /**
     * Null when JSON leaves it out, but always a non-null list after unparcelling.
     */
    private List<TopicImage> content_imgs;
    /**
     * Integer codes kept exactly as received; nothing in this class interprets their values.
     */
    private int choice;
    private int top;
    private int type;
    private int topicType;
    /**
     * Raw long timestamps, written with writeLong so no value is cut short.
     */
    private long create_time;
    private long update_time;
    private int createrId;
    private String createrName;
    private String createrFacility;
    private String photo;
    /**
     * Praise state is an int, not a boolean. A Topic handed to TopicDataManager.notifyTopicChanged
     * carries the new value here.
     */
    private int isPraise;
    private int isRepost;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private String shareUrl;
    private List<Attachment> attachment;
    /**
     * Nested objects may be null. writeParcelable writes a null marker, and readParcelable gives
     * null back for it.
     */
    private Group group;
    private LastReply lastReply;
    private TopicBody topicBody;
    private UserAuth userAuth;

    /**
     * The framework finds the factory through a public static field named CREATOR. Topic4Newest
     * declares its own, otherwise it would unparcel as a plain Topic.
     */
    public static final Creator<Topic> CREATOR = new TopicCreator();

    /**
     * Leaves every list and nested object null and every number 0.
     */
    public Topic() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, ahead of the fields Topic4Newest reads after super.
     */
    public Topic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        // A fresh list is created because readList appends into an existing list. A list written
        // as null comes back empty, not null.
        content_imgs = new ArrayList<>();
        // The class loader lets the Parcel find the factory for each TopicImage element.
        in.readList(content_imgs, TopicImage.class.getClassLoader());
        choice = in.readInt();
        top = in.readInt();
        type = in.readInt();
        topicType = in.readInt();
        create_time = in.readLong();
        update_time = in.readLong();
        createrId = in.readInt();
        createrName = in.readString();
        createrFacility = in.readString();
        photo = in.readString();
        isPraise = in.readInt();
        isRepost = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        shareUrl = in.readString();
        attachment = new ArrayList<>();
        in.readList(attachment, Attachment.class.getClassLoader());
        // Gives null wherever null was written, so group, lastReply, topicBody and userAuth may
        // still be null afterwards.
        group = in.readParcelable(Group.class.getClassLoader());
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
        topicBody = in.readParcelable(TopicBody.class.getClassLoader());
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field and passes flags on to the nested
     * Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        // writeList tags each element with its type and class name so readList can rebuild it.
        dest.writeList(content_imgs);
        dest.writeInt(choice);
        dest.writeInt(top);
        dest.writeInt(type);
        dest.writeInt(topicType);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
        dest.writeInt(createrId);
        dest.writeString(createrName);
        dest.writeString(createrFacility);
        dest.writeString(photo);
        dest.writeInt(isPraise);
        dest.writeInt(isRepost);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeString(shareUrl);
        dest.writeList(attachment);
        // The nested objects come last. Topic4Newest writes its fields right after userAuth, so
        // this order fixes where its data starts.
        dest.writeParcelable(group, flags);
        dest.writeParcelable(lastReply, flags);
        dest.writeParcelable(topicBody, flags);
        dest.writeParcelable(userAuth, flags);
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

    public List<TopicImage> getContent_imgs() {
        return content_imgs;
    }

    /**
     * Stores the caller's list reference without copying, so later changes by the caller show up
     * here.
     */
    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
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
        // Only the flag changes; praise_count is a separate field that callers must keep in step.
        this.isPraise = isPraise;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public TopicBody getTopicBody() {
        return topicBody;
    }

    public void setTopicBody(TopicBody topicBody) {
        // An attached body also travels in the Parcel, since writeToParcel includes topicBody.
        this.topicBody = topicBody;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }
}
