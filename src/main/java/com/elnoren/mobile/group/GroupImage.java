/*
 * Carries two image URLs and the full image's pixel size. All four fields cross a Parcel in
 * declaration order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logo of a group: the full image with its size, and its thumbnail.
 */
public class GroupImage implements Parcelable {
    /**
     * The full image; width and height describe it.
     */
    private String imgUrl;
    /**
     * The thumbnail's URL; no size is kept for it.
     */
    private String litimg;
    /**
     * Width and height are 0 on a fresh object until a size is set.
     */
    private int width;
    private int height;

    public static final Creator<GroupImage> CREATOR = new GroupImageCreator();

    public GroupImage() {
    }

    /**
     * Reads the two strings first and then the two ints, the order writeToParcel uses; reading an
     * int where a string was written would misread the rest.
     */
    public GroupImage(Parcel in) {
        imgUrl = in.readString();
        litimg = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
