/*
 * Parcelable data holder describing one video entry: title, series id, a download flag, cover
 * image URL, creator and item URL. writeToParcel and the protected Parcel constructor handle the
 * six fields in the same fixed order, and that order is the whole parcel format.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class ResVideo implements Parcelable {
    private String title;
    private String seriesid;
    /**
     * Kept as the raw int given to the setter; nothing in this class interprets its values.
     */
    private int candownload;
    private String imgUrl;
    private String creator;
    private String videoItemUrl;

    public ResVideo() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public void setCandownload(int candownload) {
        this.candownload = candownload;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTitle() {
        return title;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public int getCandownload() {
        return candownload;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreator() {
        return creator;
    }

    public String getVideoItemUrl() {
        return videoItemUrl;
    }

    public void setVideoItemUrl(String videoItemUrl) {
        this.videoItemUrl = videoItemUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings and one int are written in this order. The constructor below must read them
        // back in the same order, or later fields shift.
        dest.writeString(this.title);
        dest.writeString(this.seriesid);
        dest.writeInt(this.candownload);
        dest.writeString(this.imgUrl);
        dest.writeString(this.creator);
        dest.writeString(this.videoItemUrl);
    }

    /**
     * Each read mirrors a write in writeToParcel; null strings survive the round trip as null.
     */
    protected ResVideo(Parcel in) {
        this.title = in.readString();
        this.seriesid = in.readString();
        this.candownload = in.readInt();
        this.imgUrl = in.readString();
        this.creator = in.readString();
        this.videoItemUrl = in.readString();
    }

    /**
     * The platform uses this field to rebuild ResVideo objects from a Parcel.
     */
    public static final Parcelable.Creator<ResVideo> CREATOR = new ResVideoCreator();
}
