/*
 * A plain bean with no logic; both fields start null and change only through their setters.
 */
package com.elnoren.mobile.clouddisk;

/**
 * The cloud disk's answer about one file: its object id and its download address.
 */
public class CloudObject {
    private String objectid;
    private String download;

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
