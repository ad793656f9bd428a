/*
 * Holds one topic's content, author, counters, attachments and the viewer's permissions, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in lockstep: a Parcel stores no field names, so each field is written and
 * read in the same position with the same primitive type. Nested lists and the UserAuth go through
 * Parcel helpers that resolve element classes with each class's loader.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TopicBody implements Parcelable {
    private String title;
    private String text_content;  //话题详情（文字）
    private List<TopicImage> img_data;  //话题图片
    private List<PraiseUser> praise_users;
    private String updateText;
    private int choice;
    /**
     * Kept as a long and parceled with writeLong/readLong; a mismatch here would shift every later
     * field.
     */
    private long create_time;
    private int createrId;
    private String createrName;
    private int id;
    private int isPraise;
    private String photo;
    private int praise_count;
    private int reply_count;
    private int role;
    private int top;
    private String createrFacility;  //帖子发布来源设备
    private int isRepost;   //是否是转发帖
    private String source_circleName;  //圆圈名称
    private String source_createrName;
    /**
     * A String, unlike the int createrId, so it is parceled with writeString/readString.
     */
    private String source_createrId;
    private int type;
    private List<Attachment> attachment;
    private int readPersonCount;
    private String shareUrl;
    /**
     * May be null; writeParcelable records null and readParcelable returns null for it.
     */
    private UserAuth userAuth;

    /**
     * The empty constructor leaves lists and userAuth null until setters fill them; only the
     * Parcel constructor creates lists itself.
     */
    public TopicBody() {
    }


    /**
     * Android looks up this static CREATOR field by name when it rebuilds a TopicBody from a
     * Parcel.
     */
    public static final Creator<TopicBody> CREATOR = new TopicBodyCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout: title, text, images, praise users and so on through
        // userAuth. The Parcel constructor reads them back one by one, so a new field must go at
        // the same position in both.
        dest.writeString(title);
        dest.writeString(text_content);
        // writeList writes the size and then each element through writeValue, so TopicImage,
        // PraiseUser and Attachment elements must be types a Parcel can write.
        dest.writeList(img_data);
        dest.writeList(praise_users);
        dest.writeString(updateText);
        dest.writeInt(choice);
        dest.writeLong(create_time);
        dest.writeInt(createrId);
        dest.writeString(createrName);
        dest.writeInt(id);
        dest.writeInt(isPraise);
        dest.writeString(photo);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(role);
        dest.writeInt(top);
        dest.writeString(createrFacility);
        dest.writeInt(isRepost);
        dest.writeString(source_circleName);
        dest.writeString(source_createrName);
        dest.writeString(source_createrId);
        dest.writeInt(type);
        dest.writeList(attachment);
        dest.writeInt(readPersonCount);
        dest.writeString(shareUrl);
        // flags are passed through so the nested UserAuth sees the same write context, such as a
        // return value.
        dest.writeParcelable(userAuth, flags);
    }

    /**
     * Reconstructs a TopicBody from a Parcel that writeToParcel produced; reading past or short of
     * that layout would misassign every following field.
     */
    public TopicBody(Parcel in) {
        title = in.readString();
        text_content = in.readString();
        // A fresh ArrayList is created before readList fills it, so the unparceled body owns new
        // list objects; for two written images, img_data comes back as a new list of size two.
        img_data = new ArrayList<>();
        // The TopicImage class loader lets the Parcel resolve the element classes recorded in the
        // stream.
        in.readList(img_data, TopicImage.class.getClassLoader());
        praise_users = new ArrayList<>();
        in.readList(praise_users, PraiseUser.class.getClassLoader());
        updateText = in.readString();
        choice = in.readInt();
        create_time = in.readLong();
        createrId = in.readInt();
        createrName = in.readString();
        id = in.readInt();
        isPraise = in.readInt();
        photo = in.readString();
        praise_count = in.readInt();
        reply_count = in.readInt();
        role = in.readInt();
        top = in.readInt();
        createrFacility = in.readString();
        isRepost = in.readInt();
        source_circleName = in.readString();
        source_createrName = in.readString();
        source_createrId = in.readString();
        type = in.readInt();
        attachment = new ArrayList<>();
        in.readList(attachment, Attachment.class.getClassLoader());
        readPersonCount = in.readInt();
        shareUrl = in.readString();
        // Read last because it was written last; the UserAuth loader resolves its class.
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this body.
     */
    public List<TopicImage> getImg_data() {
        return img_data;
    }

    /**
     * Stores the caller's list reference as is, so later changes by the caller show through.
     */
    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public int getIsRepost() {
        return isRepost;
    }

    public void setIsRepost(int isRepost) {
        this.isRepost = isRepost;
    }

    public String getSource_circleName() {
        return source_circleName;
    }

    public void setSource_circleName(String source_circleName) {
        this.source_circleName = source_circleName;
    }

    public String getSource_createrName() {
        return source_createrName;
    }

    public void setSource_createrName(String source_createrName) {
        this.source_createrName = source_createrName;
    }

    public String getSource_createrId() {
        return source_createrId;
    }

    public void setSource_createrId(String source_createrId) {
        this.source_createrId = source_createrId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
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

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }
}
