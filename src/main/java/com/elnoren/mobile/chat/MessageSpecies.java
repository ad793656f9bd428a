/*
 * Represents one kind of message in the message list, with unread and total counts, display text,
 * a list URL, a toolbar type and a free-form extend_param string. Two getters derive and cache
 * values from other fields on first call: uniqueId from id and extend_param, and extendObj by
 * parsing extend_param as ChatCourseInfo when type is 2. Both cached fields are written to the
 * parcel as they stand, so what crosses depends on whether those getters ran first.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fanzhou.common.JsonHelper;

/**
 * 消息种类
 */
public class MessageSpecies implements Parcelable {

    private int id;
    private String name;
    private String logo;
    private int noRead;
    /**
     * Starts at -1 rather than 0 until a count is set.
     */
    private int allCount = -1; // 全部消息条数
    private long updateTime;
    private String subtitle;
    private String extend_param; // 扩展参数
    private String uniqueId;    //唯一id
    private int type;
    private String messageListUrl;
    /**
     * Defaults to 1 when never set; a parcel round trip carries the set value.
     */
    private int toolbarType = 1;            // 选项卡类型
    private Parcelable extendObj;       //扩展对象（课程关联）

    public MessageSpecies() {
    }

    /**
     * Reads in the same order writeToParcel writes; id and type come first, before the strings.
     */
    protected MessageSpecies(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.subtitle = in.readString();
        this.logo = in.readString();
        this.noRead = in.readInt();
        this.allCount = in.readInt();
        this.updateTime = in.readLong();
        this.extend_param = in.readString();
        this.uniqueId = in.readString();
        this.messageListUrl = in.readString();
        this.toolbarType = in.readInt();
        // The Parcelable's own class name is stored in the parcel; loading uses the app
        // class loader.
        this.extendObj = in.readParcelable(MessageSpecies.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds the id on first call when none is stored and keeps it, so later changes to id or
     * extend_param do not alter it. Example: id 5 and extend_param abc give 5_uniqueId_abc; a null
     * extend_param gives 5_uniqueId_null.
     */
    public String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = id + "_uniqueId_" + extend_param;
        }
        return uniqueId;
    }

    /**
     * Parses extend_param into a ChatCourseInfo only when no object is cached, the parameter is
     * non-empty and type is 2; for other types it returns whatever extendObj holds, possibly null,
     * and a cached result is not refreshed when extend_param changes.
     */
    public Parcelable getExtendObj() {
        if (extendObj == null && !TextUtils.isEmpty(extend_param) && type == 2) {
            extendObj = JsonHelper.getInstance().fromJson(extend_param, ChatCourseInfo.class);
        }
        return extendObj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMessageListUrl() {
        return messageListUrl;
    }

    public void setMessageListUrl(String messageListUrl) {
        this.messageListUrl = messageListUrl;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAllCount() {
        return allCount;
    }

    public String getExtend_param() {
        return extend_param;
    }

    public void setExtend_param(String extend_param) {
        this.extend_param = extend_param;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.subtitle);
        dest.writeString(this.logo);
        dest.writeInt(this.noRead);
        dest.writeInt(this.allCount);
        dest.writeLong(this.updateTime);
        dest.writeString(this.extend_param);
        // The raw field is written, not getUniqueId, so it is null in the parcel unless the getter
        // or the parcel constructor filled it earlier.
        dest.writeString(this.uniqueId);
        dest.writeString(this.messageListUrl);
        dest.writeInt(this.toolbarType);
        // Likewise the raw extendObj goes out, so a course object never parsed by getExtendObj
        // crosses as null; the reader can still parse it from extend_param, which is written
        // above.
        dest.writeParcelable(this.extendObj, flags);
    }

    public static final Creator<MessageSpecies> CREATOR = new MessageSpeciesCreator();
}
