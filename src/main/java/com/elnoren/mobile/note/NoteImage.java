/*
 * Models one note image: its server URL, a thumbnail URL, both sets of sizes and an optional local
 * file. getString produces the placeholder that marks the image's spot inside note text. getPath
 * picks the best source to load and prefers a file that actually exists on disk. Instances travel
 * between screens by Parcel, including the transient position.
 */
package com.elnoren.mobile.note;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * An image of a note. The content refers to it by code (see getString()); note_imgs (NoteImageDao)
 * keeps its URLs, sizes and local copy. The server sends it under these field names.
 */
public class NoteImage implements Parcelable {
    /**
     * getString joins prefix, code and suffix: code "a1" gives "[img:a1]", and a null code gives
     * "[img:null]".
     */
    static final String PLACE_PREFIX = "[img:";
    static final String PLACE_SUFFIX = "]";

    private String code;
    private String imgUrl;
    private String litimg;
    private int width;
    private int height;
    private int litWidth;
    private int litHeight;
    private String localPath;
    /** Index among the images of the content; set by ContentView, not stored. */
    private transient int position;

    public NoteImage() {
    }

    /**
     * Reads in the same order writeToParcel writes. position is included, so a parceled copy keeps
     * its index even though the field is transient.
     */
    protected NoteImage(Parcel in) {
        code = in.readString();
        imgUrl = in.readString();
        litimg = in.readString();
        width = in.readInt();
        height = in.readInt();
        litWidth = in.readInt();
        litHeight = in.readInt();
        localPath = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
        dest.writeString(localPath);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteImage> CREATOR = new NoteImageCreator();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Where to show it from: the local copy when it is there, else the thumbnail, else the URL. */
    public String getPath() {
        // Checks isFile on every call, so a local copy that was deleted or is a directory falls
        // through to the remote sources; a hit is returned as a file URI built by Uri.fromFile.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            return Uri.fromFile(new File(localPath)).toString();
        }
        // A null or empty litimg falls back to imgUrl, which may itself be null.
        return TextUtils.isEmpty(litimg) ? imgUrl : litimg;
    }

    /** The placeholder that stands for this image in a note's content. */
    public String getString() {
        return PLACE_PREFIX + code + PLACE_SUFFIX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteImage)) {
            return false;
        }
        NoteImage other = (NoteImage) o;
        // localPath is part of equality, so the same image compares unequal before and after its
        // local copy is saved; litimg and the sizes are ignored.
        return TextUtils.equals(code, other.code) && TextUtils.equals(imgUrl, other.imgUrl)
                && TextUtils.equals(localPath, other.localPath);
    }

    @Override
    public int hashCode() {
        // Uses only code, which equals also compares, so equal images hash alike.
        return code == null ? 0 : code.hashCode();
    }
}
