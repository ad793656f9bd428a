/*
 * Bundles the editor's title, text and pictures with the source item and the group destination, so
 * the whole form can travel in a Parcel. The reading constructor and writeToParcel must keep the
 * same field order.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the editor sends when forwarding to groups: the title, text and pictures written, the item
 * forwarded (sourceInfo) and where it goes (destinationInfo).
 */
public class FormParams4Group implements Parcelable {
    private String title;
    private String content;
    private List<ImageItem> images;
    private SourceInfo sourceInfo;
    private DestinationInfo4Group destinationInfo;

    public FormParams4Group() {
    }

    @SuppressWarnings("unchecked")
    protected FormParams4Group(Parcel in) {
        title = in.readString();
        content = in.readString();
        // The images travel as a serialized ArrayList, so this cast matches what writeToParcel
        // writes; a null list is read back as null.
        images = (ArrayList<ImageItem>) in.readSerializable();
        sourceInfo = in.readParcelable(SourceInfo.class.getClassLoader());
        destinationInfo = in.readParcelable(DestinationInfo4Group.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // writeSerializable needs a Serializable object, and a List may not be one, so the list is
        // copied into an ArrayList. Each ImageItem must itself be serializable, or the write
        // throws.
        dest.writeSerializable(images == null ? null : new ArrayList<ImageItem>(images));
        // Nested parcelables are written with their class names, so the reads use those classes'
        // loaders; a null value round-trips as null.
        dest.writeParcelable(sourceInfo, flags);
        dest.writeParcelable(destinationInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FormParams4Group> CREATOR = new FormParams4GroupCreator();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public DestinationInfo4Group getDestinationInfo() {
        return destinationInfo;
    }

    public void setDestinationInfo(DestinationInfo4Group destinationInfo) {
        this.destinationInfo = destinationInfo;
    }
}
