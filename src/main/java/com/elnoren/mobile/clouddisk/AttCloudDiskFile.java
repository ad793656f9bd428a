/*
 * Subclass of CloudDiskFile with no fields of its own, so it parcels exactly like its parent.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Parcel;

/**
 * A cloud-disk file sent as an attachment (att_clouddisk).
 */
public class AttCloudDiskFile extends CloudDiskFile {
    /**
     * Its own CREATOR lets unparcelling rebuild an AttCloudDiskFile rather than a plain
     * CloudDiskFile.
     */
    public static final Creator<AttCloudDiskFile> CREATOR = new Creator<AttCloudDiskFile>() {
        @Override
        public AttCloudDiskFile createFromParcel(Parcel in) {
            return new AttCloudDiskFile(in);
        }

        @Override
        public AttCloudDiskFile[] newArray(int size) {
            return new AttCloudDiskFile[size];
        }
    };

    public AttCloudDiskFile() {
    }

    protected AttCloudDiskFile(Parcel in) {
        super(in);
    }
}
