package com.elnoren.mobile.group;

import java.util.List;

/**
 * A folder of the device's pictures as the album shows it.
 */
public class ImageFolder {
    private String folderId;
    private String name;
    private List<String> images;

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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
