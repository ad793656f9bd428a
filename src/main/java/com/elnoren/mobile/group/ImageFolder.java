/*
 * A mutable bean grouping a folder's id and display name with the ImageItem list it holds; it only
 * stores and returns values.
 */
package com.elnoren.mobile.group;

import com.fanzhou.common.ImageItem;
import java.util.List;

/**
 * A folder (bucket) of the device's pictures as the album shows it.
 */
public class ImageFolder {
    private String folderId;
    private String name;
    private List<ImageItem> images;

    public ImageFolder() {
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getImages.
     */
    public void setImages(List<ImageItem> images) {
        this.images = images;
    }
}
