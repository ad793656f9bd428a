/*
 * Serializable holder of a catalogue id, its name and an int resource type. It has plain getters
 * and setters with no checks, and a new instance has null strings and 0 until set.
 */
package com.elnoren.mobile.rss;

import java.io.Serializable;

/**
 * A catalogue of RSS channels.
 */
public class RssCataInfo implements Serializable {
    /**
     * Fixed serial version, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String cataId;
    private String cataName;
    private int resourceType;

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

}
