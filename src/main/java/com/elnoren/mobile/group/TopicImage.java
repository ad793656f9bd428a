/*
 * Parcelable image record: imgUrl and litimg are address strings, and litWidth and litHeight give
 * the thumbnail size. The Parcel constructor reads the four fields in the order writeToParcel
 * writes them. Topic and TopicReply carry lists of these through writeList and readList.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a topic or reply: the full image and its thumbnail with the thumbnail's size.
 */
public class TopicImage implements Parcelable {
    private String imgUrl;
    private String litimg;
    /**
     * Thumbnail size is 0 when the server leaves it out, so code that sizes a view from it must
     * handle 0.
     */
    private int litWidth;
    private int litHeight;

    /**
     * readList finds this through TopicImage's class loader when it unparcels image lists.
     */
    public static final Creator<TopicImage> CREATOR = new TopicImageCreator();

    public TopicImage() {
    }

    public TopicImage(Parcel in) {
        imgUrl = in.readString();
        litimg = in.readString();
        litWidth = in.readInt();
        litHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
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

    public int getLitWidth() {
        return litWidth;
    }

    public void setLitWidth(int litWidth) {
        this.litWidth = litWidth;
    }

    public int getLitHeight() {
        return litHeight;
    }

    public void setLitHeight(int litHeight) {
        this.litHeight = litHeight;
    }
}
