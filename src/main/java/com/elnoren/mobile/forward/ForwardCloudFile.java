/*
 * Holds a picked cloud-disk file so it can pass between screens as a Parcelable. The parcel
 * constructor reads id, content and the nested CloudDiskFile in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. Any field added must be
 * written and read at the same position in both.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.clouddisk.CloudDiskFile;

/**
 * A cloud-disk file picked to be forwarded or attached: its id, the file itself and the JSON of its
 * file info that goes along as content.
 */
public class ForwardCloudFile implements Parcelable {
    /**
     * ForwardHelper.fromCloudFile uses this as the fallback id when the nested file has none.
     */
    private String id;
    private String content;
    private CloudDiskFile cloudFile;

    public ForwardCloudFile() {
    }

    protected ForwardCloudFile(Parcel in) {
        id = in.readString();
        content = in.readString();
        // The nested file is read with CloudDiskFile's class loader, so its own CREATOR can be
        // found when unparceling.
        cloudFile = in.readParcelable(CloudDiskFile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeParcelable(cloudFile, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForwardCloudFile> CREATOR = new Creator<ForwardCloudFile>() {
        @Override
        public ForwardCloudFile createFromParcel(Parcel in) {
            return new ForwardCloudFile(in);
        }

        @Override
        public ForwardCloudFile[] newArray(int size) {
            return new ForwardCloudFile[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CloudDiskFile getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudDiskFile cloudFile) {
        this.cloudFile = cloudFile;
    }
}
