// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

import java.io.Serializable;

/**
 * An image picked for a post: a local path (and thumbnail), or a server image (URL), with the
 * time it was taken or added. A grid cell that is not an image has a select type other than
 * SELECT_TYPE_IMAGE.
 */
public class ImageItem implements Serializable {

    public enum SELECT_TYPE {
        SELECT_TYPE_IMAGE, SELECT_TYPE_ADD, SELECT_TYPE_GALLERY, SELECT_TYPE_TAKE_PHOTO
    }

    private String imagePath;
    private String thumbnailPath;
    private String imgUrl;
    private boolean fromServer;
    private long tokenTime;
    private long addTime;
    private int selectType;

    public ImageItem() {
        this(SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal());
    }

    public ImageItem(int selectType) {
        this.selectType = selectType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath != null ? thumbnailPath : imagePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getSelectType() {
        return selectType;
    }
}
