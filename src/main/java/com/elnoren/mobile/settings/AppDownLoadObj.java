/*
 * Carries one app download attachment between screens as a Parcelable, so it can travel in an
 * Intent or a Bundle. writeToParcel and the Parcel constructor must handle the four fields in the
 * same order and with the same types: title, type, URL, description. Otherwise the object read
 * back has its values shifted or gets a wrong type. CREATOR is the entry point Android uses to
 * rebuild the object, and arrays of it, from a parcel.
 */
package com.elnoren.mobile.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's download page as a forwarded attachment (type 24, "att_appdownload"): its title,
 * whether it is the release (1) or the test build (0), the page's URL and a line about it.
 */
public class AppDownLoadObj implements Parcelable {

    private String appTitle;
    /**
     * Left at 0 when built with the empty constructor, which is the test build value described
     * above.
     */
    private int appType;
    private String downloadUrl;
    private String description;

    public AppDownLoadObj() {
    }

    protected AppDownLoadObj(Parcel in) {
        appTitle = in.readString();
        appType = in.readInt();
        downloadUrl = in.readString();
        description = in.readString();
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors, only strings and an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so fields left unset survive the trip as null.
        dest.writeString(appTitle);
        dest.writeInt(appType);
        dest.writeString(downloadUrl);
        dest.writeString(description);
    }

    public static final Creator<AppDownLoadObj> CREATOR = new Creator<AppDownLoadObj>() {
        @Override
        public AppDownLoadObj createFromParcel(Parcel source) {
            return new AppDownLoadObj(source);
        }

        @Override
        public AppDownLoadObj[] newArray(int size) {
            return new AppDownLoadObj[size];
        }
    };
}
