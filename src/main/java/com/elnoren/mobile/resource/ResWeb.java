/*
 * Parcelable description of a web resource: toolbar type, title, URL, uid, logo, a source string
 * and an optional nested SourceConfig. The Parcel constructor and writeToParcel walk the seven
 * fields in the same order, so adding a field means changing both in step.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.SourceConfig;

public class ResWeb implements Parcelable {
    private int toolbarType;
    private String resTitle;
    private String resUrl;
    private String resUid;
    private String resLogo;
    private String _source_;
    private SourceConfig sourceConfig;

    public ResWeb() {
    }

    protected ResWeb(Parcel in) {
        this.toolbarType = in.readInt();
        this.resTitle = in.readString();
        this.resUrl = in.readString();
        this.resUid = in.readString();
        this.resLogo = in.readString();
        this._source_ = in.readString();
        // The nested object is read with SourceConfig's class loader so that its class can be
        // found. A null written by writeParcelable reads back as null.
        this.sourceConfig = in.readParcelable(SourceConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.toolbarType);
        dest.writeString(this.resTitle);
        dest.writeString(this.resUrl);
        dest.writeString(this.resUid);
        dest.writeString(this.resLogo);
        dest.writeString(this._source_);
        // The caller's flags are passed on unchanged to the nested object.
        dest.writeParcelable(this.sourceConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform reads this field to rebuild ResWeb instances from a Parcel.
     */
    public static final Creator<ResWeb> CREATOR = new ResWebCreator();

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResUid() {
        return resUid;
    }

    public void setResUid(String resUid) {
        this.resUid = resUid;
    }

    public String getResLogo() {
        return resLogo;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public String get_source_() {
        return _source_;
    }

    public void set_source_(String _source_) {
        this._source_ = _source_;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }
}
