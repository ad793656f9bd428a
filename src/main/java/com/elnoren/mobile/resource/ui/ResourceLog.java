/*
 * Holds one log row's values behind plain getters and setters and carries them across components
 * as a Parcelable; the Parcel constructor and writeToParcel must stay in the same field order.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.Resource;

/**
 * One entry of a user's recently viewed resources (table tb_resource_log): the resource as JSON,
 * when it was last opened, how often, and its place in the list (pinned ones first); resource is
 * that JSON read back.
 */
public class ResourceLog implements Parcelable {
    /**
     * Android looks this static field up by name when it rebuilds a ResourceLog from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new ResourceLogCreator();

    private String userId;
    private String cataid;
    private String key;
    /**
     * resourceJson and resource are stored independently; setting one never updates the other, so
     * callers keep them in step.
     */
    private String resourceJson;
    private long updateTime;
    private int topSign;
    private int orderNumber;
    private int recordCount;
    private Resource resource;

    public ResourceLog() {
    }

    /**
     * Reads strings, the long, three ints, then the resource, exactly as writeToParcel writes
     * them; changing the order on one side alone shifts every later read.
     */
    ResourceLog(Parcel in) {
        userId = in.readString();
        cataid = in.readString();
        key = in.readString();
        resourceJson = in.readString();
        updateTime = in.readLong();
        topSign = in.readInt();
        orderNumber = in.readInt();
        recordCount = in.readInt();
        // Resource's own class loader is needed to find its creator; a null resource written by
        // writeParcelable reads back as null.
        resource = in.readParcelable(Resource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(cataid);
        dest.writeString(key);
        dest.writeString(resourceJson);
        dest.writeLong(updateTime);
        dest.writeInt(topSign);
        dest.writeInt(orderNumber);
        dest.writeInt(recordCount);
        // flags are passed on unchanged to the nested resource.
        dest.writeParcelable(resource, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getResourceJson() {
        return resourceJson;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
