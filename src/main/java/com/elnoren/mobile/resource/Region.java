/*
 * Carries a region's fields between screens as a Parcelable. writeToParcel and the Parcel
 * constructor use the same order: id, name, appUrl, appLogo, creatorId and creatorName as strings,
 * then toolbarType as an int. Reading is handed to RegionCreator through CREATOR.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a region resource (cataid 100000018): a web page of a region opened in the web viewer with its toolbar type.
 */
public class Region implements Parcelable {
    /**
     * Android looks up this static field by name whenever a Region is read from a Parcel.
     */
    public static final Creator<Region> CREATOR = new RegionCreator();

    private String id;
    private String name;
    private String appUrl;
    private String appLogo;
    private String creatorId;
    private String creatorName;
    private int toolbarType;

    public Region() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field goes in at the same place
     * in both, or every later field is read into the wrong slot.
     */
    protected Region(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.appUrl = in.readString();
        this.appLogo = in.readString();
        this.creatorId = in.readString();
        this.creatorName = in.readString();
        this.toolbarType = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null, so unset fields survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(appUrl);
        dest.writeString(appLogo);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeInt(toolbarType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }
}
