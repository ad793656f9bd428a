/*
 * Holds one notice's data and passes it between Android components through a Parcel. Attachment
 * data is held twice: as the raw JSON string in attachment and as the parsed list_attachment.
 * getList_attachment fills that list lazily from the string and then keeps it. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order, because Parcel
 * data carries no field names. equals and hashCode treat the numeric id as the notice's whole
 * identity.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicImage;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NoticeInfo implements Parcelable {
    private String toclazzs;
    private int id;
    private String title;
    private String content;
    private List<TopicImage> imgs;
    private int createrId;
    private int count_all;//所有人数
    private int count_read;
    private int isread;//0-- 未读  1-- 已读
    private int send_sign;//0-- 未发送  1-- 已发送
    private long insertTime;
    private String logo;
    private String createrName;
    private int isPraise;//1--赞过 0--未赞
    private int praise_count;
    private int reply_count;
    private boolean praiseing;

    /**
     * Raw attachment JSON. It may hold either an array of attachments or a single attachment
     * object, and getList_attachment accepts both.
     */
    private String attachment;
    /**
     * Parsed form of attachment. It is null until getList_attachment or setList_attachment fills
     * it. Once it is non-null it is never derived again, so a later setAttachment does not change
     * what getList_attachment returns.
     */
    private ArrayList<Attachment> list_attachment;
    private List<String> toNames;
    private List<PraiseUser> praise_users;
    private String tag;
    private int sourceType;
    private String shareUrl;
    private int status;

    public NoticeInfo() {
        this.praiseing = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A field added to one method must
     * be added at the same position in the other, or every later read picks up the wrong bytes.
     */
    protected NoticeInfo(Parcel in) {
        // The default false is replaced a few reads later by the byte taken from the parcel.
        this.praiseing = false;
        id = in.readInt();
        logo = in.readString();
        title = in.readString();
        content = in.readString();
        imgs = in.createTypedArrayList(TopicImage.CREATOR);
        send_sign = in.readInt();
        createrId = in.readInt();
        count_all = in.readInt();
        count_read = in.readInt();
        insertTime = in.readLong();
        createrName = in.readString();
        toNames = in.createStringArrayList();
        isread = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        praise_users = in.createTypedArrayList(PraiseUser.CREATOR);
        // Stored as one byte, 1 for true and 0 for false, matching writeToParcel.
        praiseing = in.readByte() != 0;
        // When the sender had already parsed the list, the receiver gets it directly. A null list
        // arrives as null and is parsed again from attachment when first asked for.
        list_attachment = in.createTypedArrayList(Attachment.CREATOR);
        attachment = in.readString();
        tag = in.readString();
        sourceType = in.readInt();
        shareUrl = in.readString();
        status = in.readInt();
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

    public List<TopicImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<TopicImage> imgs) {
        this.imgs = imgs;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public int getCount_all() {
        return count_all;
    }

    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSend_sign() {
        return send_sign;
    }

    public void setSend_sign(int send_sign) {
        this.send_sign = send_sign;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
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

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parses attachment only when no list is held yet and the string is non-empty. It first reads
     * the JSON as an array. If that throws or yields null, it starts a new list and reads the same
     * string as a single Attachment object, adding it. For example, a string holding one object
     * fails the array parse and ends as a one-element list. If both parses throw, the kept result
     * is an empty list, so the string is not parsed again.
     */
    public ArrayList<Attachment> getList_attachment() {
        if (list_attachment == null && !TextUtils.isEmpty(attachment)) {
            Type aType = new AttachmentListType(this).getType();
            try {
                list_attachment = JsonHelper.getInstance().fromJson(attachment, aType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (list_attachment == null) {
                list_attachment = new ArrayList<>();
                try {
                    Attachment data = JsonHelper.getInstance().fromJson(attachment, Attachment.class);
                    list_attachment.add(data);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when attachment is null or empty and no list was set.
        return list_attachment;
    }

    public void setList_attachment(ArrayList<Attachment> list_attachment) {
        this.list_attachment = list_attachment;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<String> getToNames() {
        return toNames;
    }
    /**
     * Joins toNames with the separator 、 and then drops the trailing one, so ["A","B"] gives
     * "A、B". A null or empty list gives an empty string.
     */
    public String getToNameStr() {
        StringBuilder builder = new StringBuilder();
        if (toNames != null && !toNames.isEmpty()) {
            for (String s : toNames) {
                builder.append(s).append("、");
            }
        }
        // Whenever the builder is non-empty its last char is the one-char separator, so deleting
        // that char removes exactly the trailing separator. The length check skips this on an
        // empty builder.
        final int len = builder.length();
        if (len > 0) {
            builder.deleteCharAt(len - 1);
        }
        return builder.toString();
    }

    public void setToNames(List<String> toNames) {
        this.toNames = toNames;
    }

    /**
     * Picks display text in priority order: a non-empty title, then content, then an empty string.
     * Content longer than 50 characters is cut to its first 45 plus "...", so 60 characters become
     * 48. Content of exactly 50 is kept whole.
     */
    public String createTitle() {
        final NoticeInfo info = this;
        String title;
        if (!TextUtils.isEmpty(info.title)) {
            title = info.title;
        } else if (!TextUtils.isEmpty(info.content)) {
            if (info.content.length() > 50) {
                title = info.content.substring(0, 45) + "...";
            } else {
                title = info.content;
            }
        } else if (info.imgs != null && !info.imgs.isEmpty()) {
            title = "";
        } else {
            title = "";
        }
        return title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.logo);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeTypedList(this.imgs);
        dest.writeInt(this.send_sign);
        dest.writeInt(this.createrId);
        dest.writeInt(this.count_all);
        dest.writeInt(this.count_read);
        dest.writeLong(this.insertTime);
        dest.writeString(this.createrName);
        dest.writeStringList(this.toNames);
        dest.writeInt(this.isread);
        dest.writeInt(this.isPraise);
        dest.writeInt(this.praise_count);
        dest.writeInt(this.reply_count);
        dest.writeTypedList(this.praise_users);
        dest.writeByte(this.praiseing ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.list_attachment);
        dest.writeString(this.attachment);
        dest.writeString(this.tag);
        dest.writeInt(this.sourceType);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final NoticeInfo that = (NoticeInfo) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Static field that Android's Parcelable machinery looks up by name to rebuild instances.
     */
    public static final Creator<NoticeInfo> CREATOR = new NoticeInfoCreator();
}
