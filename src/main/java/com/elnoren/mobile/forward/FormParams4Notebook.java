/*
 * Holds the notebook editor's form: the title, text and pictures, plus the forwarded item and the
 * notebook destination. It flattens these into a Parcel in a fixed order that the reading
 * constructor mirrors.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the editor sends when forwarding to notebooks: the title, text and pictures written, the item
 * forwarded (sourceInfo) and where it goes (destinationInfo).
 */
public class FormParams4Notebook implements Parcelable {
    private String title;
    private String content;
    private List<ImageItem> images;
    private SourceInfo sourceInfo;
    private DestinationInfo4NoteBook destinationInfo;

    public FormParams4Notebook() {
    }

    @SuppressWarnings("unchecked")
    protected FormParams4Notebook(Parcel in) {
        title = in.readString();
        content = in.readString();
        // Unchecked cast: the value was written by writeToParcel as an ArrayList of ImageItem, or
        // as null when no pictures were set.
        images = (ArrayList<ImageItem>) in.readSerializable();
        // Each nested object is read with its own class's loader; readParcelable yields null
        // wherever writeParcelable was given null.
        sourceInfo = in.readParcelable(SourceInfo.class.getClassLoader());
        destinationInfo = in.readParcelable(DestinationInfo4NoteBook.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        // The copy into an ArrayList gives writeSerializable a serializable container whatever
        // List the setter received. The write fails at runtime if ImageItem is not serializable.
        dest.writeSerializable(images == null ? null : new ArrayList<ImageItem>(images));
        dest.writeParcelable(sourceInfo, flags);
        dest.writeParcelable(destinationInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FormParams4Notebook> CREATOR = new FormParams4NotebookCreator();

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

    public DestinationInfo4NoteBook getDestinationInfo() {
        return destinationInfo;
    }

    public void setDestinationInfo(DestinationInfo4NoteBook destinationInfo) {
        this.destinationInfo = destinationInfo;
    }
}
