/*
 * Holds one record: an owner user id, an id, a target type code, a JSON string, an update time and
 * up to five target objects of different kinds. It is plain data with accessors plus Parcel
 * support, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor handle the same ten fields in the same order.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

public class NotifyHistory implements Parcelable {
    /**
     * Codes meant for targetType. The setter accepts any int, so nothing in this class keeps
     * targetType to one of these values.
     */
    public static final int TARGET_TYPE_GROUP = 1;
    public static final int TARGET_TYPE_DEPT = 2;// 通讯录
    public static final int TARGET_TYPE_PERSON = 3;// 人员
    public static final int TARGET_TYPE_COURSE = 4;// 课程
    public static final int TARGET_TYPE_CHAT_GROUP = 5;// 聊天群

    private String userId;
    private String id;
    private int targetType;
    private String json;
    private long updateTime;
    private Group group;
    private ContactsDepartmentInfo contactsDepartmentInfo;
    private Clazz clazz;
    private ContactPersonInfo contactPersonInfo;
    private AttChatGroup attChatGroup;

    public NotifyHistory() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ContactsDepartmentInfo getContactsDepartmentInfo() {
        return contactsDepartmentInfo;
    }

    public void setContactsDepartmentInfo(ContactsDepartmentInfo contactsDepartmentInfo) {
        this.contactsDepartmentInfo = contactsDepartmentInfo;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public ContactPersonInfo getContactPersonInfo() {
        return contactPersonInfo;
    }

    public void setContactPersonInfo(ContactPersonInfo contactPersonInfo) {
        this.contactPersonInfo = contactPersonInfo;
    }

    public AttChatGroup getAttChatGroup() {
        return attChatGroup;
    }

    public void setAttChatGroup(AttChatGroup attChatGroup) {
        this.attChatGroup = attChatGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.id);
        dest.writeInt(this.targetType);
        dest.writeString(this.json);
        dest.writeLong(this.updateTime);
        // writeParcelable stores each object's class name before its data and writes a null marker
        // for a null field, so any of the five targets may be absent. Flags 0 means no special
        // write flags.
        dest.writeParcelable(this.group, 0);
        dest.writeParcelable(this.contactsDepartmentInfo, 0);
        dest.writeParcelable(this.clazz, 0);
        dest.writeParcelable(this.contactPersonInfo, 0);
        dest.writeParcelable(this.attChatGroup, 0);
    }

    /**
     * Reads back in writeToParcel's order. Each readParcelable is given the class loader of its
     * declared type, which resolves the class name that writeParcelable stored.
     */
    protected NotifyHistory(Parcel in) {
        this.userId = in.readString();
        this.id = in.readString();
        this.targetType = in.readInt();
        this.json = in.readString();
        this.updateTime = in.readLong();
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.contactsDepartmentInfo = in.readParcelable(ContactsDepartmentInfo.class.getClassLoader());
        this.clazz = in.readParcelable(Clazz.class.getClassLoader());
        this.contactPersonInfo = in.readParcelable(ContactPersonInfo.class.getClassLoader());
        this.attChatGroup = in.readParcelable(AttChatGroup.class.getClassLoader());
    }

    /**
     * Static field that Android's Parcelable machinery reads to recreate instances.
     */
    public static final Creator<NotifyHistory> CREATOR = new NotifyHistoryCreator();
}
