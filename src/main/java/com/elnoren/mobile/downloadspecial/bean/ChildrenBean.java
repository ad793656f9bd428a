/*
 * Holds one chapter row as Gson builds it from the chapter list, and moves between screens as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: id, name, label, url, then layer.
 */
package com.elnoren.mobile.downloadspecial.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter (knowledge point) of a subject: its id, name, its number in the outline (label), its offline package address and its depth in the outline.
 */
public class ChildrenBean implements Parcelable {
    /**
     * Rebuilds beans from a parcel, as when a picking screen returns the chosen chapters in an
     * Intent.
     */
    public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
        @Override
        public ChildrenBean createFromParcel(Parcel in) {
            return new ChildrenBean(in);
        }

        @Override
        public ChildrenBean[] newArray(int size) {
            return new ChildrenBean[size];
        }
    };

    private String id;
    private String name;
    private String label;
    private String url;
    /**
     * Stays 0 when the JSON has no layer.
     */
    private int layer;

    /**
     * An empty bean is built here and then filled through the setters or by the JSON parser.
     */
    public ChildrenBean() {
    }

    /**
     * A field added to the bean must be written and read at the same position here and in
     * writeToParcel, or every later value shifts.
     */
    protected ChildrenBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.label = in.readString();
        this.url = in.readString();
        this.layer = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeInt(layer);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
