/*
 * Carries the description of a red packet's source between screens and to the server. The
 * no-argument constructor and the setters fill it for a new request. The Parcel constructor,
 * reached through CREATOR, rebuilds it from what writeToParcel wrote.
 */
package com.elnoren.mobile.redpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.live.LiveParams;

/**
 * What a red packet is attached to: the source's type (stype: 3 topic, 4 note, ...), id and name,
 * the app it came from, and for a forwarded source the second id and name (sid3, name3). Sent to
 * the server as JSON (with the source as an attachment, when given) and passed between screens
 * as a Parcelable.
 */
public class RedPaperParam implements Parcelable {
    private String stype;
    private String sid;
    private String name;
    private String sid3;
    private String name3;
    private String appid;
    private String discription;
    private LiveParams liveInfo;
    private Attachment attachment;

    public RedPaperParam() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the seven strings from stype to
     * discription, then liveInfo, then attachment. A field added to one method must be added at
     * the same place in the other, or every later value is read into the wrong field.
     */
    protected RedPaperParam(Parcel in) {
        stype = in.readString();
        sid = in.readString();
        name = in.readString();
        sid3 = in.readString();
        name3 = in.readString();
        appid = in.readString();
        discription = in.readString();
        // Each nested Parcelable is read with its own class's loader so that its Creator can be
        // found. A null written by writeParcelable comes back as null.
        liveInfo = in.readParcelable(LiveParams.class.getClassLoader());
        attachment = in.readParcelable(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stype);
        dest.writeString(sid);
        dest.writeString(name);
        dest.writeString(sid3);
        dest.writeString(name3);
        dest.writeString(appid);
        dest.writeString(discription);
        dest.writeParcelable(liveInfo, flags);
        dest.writeParcelable(attachment, flags);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, so no flags are set.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, and newArray serves arrays
     * of them.
     */
    public static final Creator<RedPaperParam> CREATOR = new Creator<RedPaperParam>() {
        @Override
        public RedPaperParam createFromParcel(Parcel in) {
            return new RedPaperParam(in);
        }

        @Override
        public RedPaperParam[] newArray(int size) {
            return new RedPaperParam[size];
        }
    };

    public String getStype() { return stype; }
    public void setStype(String stype) { this.stype = stype; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSid3() { return sid3; }
    public void setSid3(String sid3) { this.sid3 = sid3; }
    public String getName3() { return name3; }
    public void setName3(String name3) { this.name3 = name3; }
    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getDiscription() { return discription; }
    public void setDiscription(String discription) { this.discription = discription; }
    public LiveParams getLiveInfo() { return liveInfo; }
    public void setLiveInfo(LiveParams liveInfo) { this.liveInfo = liveInfo; }
    public void setAttachment(Attachment attachment) { this.attachment = attachment; }
}
