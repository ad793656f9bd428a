package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic as it stands in the newest-activity feed, with the name and id of its group.
 */
public class Topic4Newest implements Parcelable {
    private int id;
    private int circleId;
    private String circleName;
    private String title;
    private String content;
    private List<TopicImage> content_imgs;
    private long create_time;
    private long update_time;
    private int createrId;
    private String createrName;
    private String photo;
    private int isPraise;
    private int praise_count;
    private int reply_count;
    private int readPersonCount;
    private List<Attachment> attachment;
    private LastReply lastReply;

    public static final Creator<Topic4Newest> CREATOR = new Topic4NewestCreator();

    public Topic4Newest() {
    }

    public Topic4Newest(Parcel in) {
        id = in.readInt();
        circleId = in.readInt();
        circleName = in.readString();
        title = in.readString();
        content = in.readString();
        content_imgs = new ArrayList<>();
        in.readList(content_imgs, TopicImage.class.getClassLoader());
        create_time = in.readLong();
        update_time = in.readLong();
        createrId = in.readInt();
        createrName = in.readString();
        photo = in.readString();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readPersonCount = in.readInt();
        attachment = new ArrayList<>();
        in.readList(attachment, Attachment.class.getClassLoader());
        lastReply = in.readParcelable(LastReply.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(circleId);
        dest.writeString(circleName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeList(content_imgs);
        dest.writeLong(create_time);
        dest.writeLong(update_time);
        dest.writeInt(createrId);
        dest.writeString(createrName);
        dest.writeString(photo);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readPersonCount);
        dest.writeList(attachment);
        dest.writeParcelable(lastReply, flags);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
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

    public void setContent_imgs(List<TopicImage> content_imgs) {
        this.content_imgs = content_imgs;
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

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }
    private transient FriendFlowerData flowerData;

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }
}
