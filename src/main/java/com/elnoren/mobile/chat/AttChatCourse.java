/*
 * Holds one course activity card as a Parcelable so it can pass between screens. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR calls
 * that constructor to rebuild a card. The nested group, course info and live parameters travel as
 * Parcelables of their own. Most fields have only getters and come from the server. Setters exist
 * for the title, subtitle, type, logo, description, course info, live parameters and live status.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatus;

import java.util.HashMap;

/**
 * A course activity (sign-in, discussion, live, test...) shared in a chat or a topic
 * (attachment type 15), as the server sends it. The live status is not sent: the lists set it
 * from the live status cache when they show the card.
 */
public class AttChatCourse implements Parcelable {
    private int id;
    private String aid;
    private int type;
    private int activeType;
    private String title;
    private String subTitle;
    private String logo;
    private String url;
    private int status;
    private String cardStatusTip;
    private int toolbarType;
    private String extraInfo;
    private String planId;
    private int ifReview;
    private int ishtml;
    private String sendurl;
    private String timeLongch;
    private String startends;
    private String tjTitle;
    private String typeTitle;
    /**
     * An untyped map. Parcel.writeMap writes each value through writeValue, so the map can only be
     * parcelled when its values are of types that method supports.
     */
    private HashMap description;
    private GroupDiscussParm group;
    private AttCourseInfo courseInfo;
    private LiveParams liveParams;
    /**
     * Not written to the Parcel, so a rebuilt card has it null until it is set again.
     */
    private LiveStatus liveStatus;

    public AttChatCourse() {
    }

    /**
     * Read order must match writeToParcel field for field. A field added to one method and not the
     * other shifts every later value.
     */
    protected AttChatCourse(Parcel in) {
        id = in.readInt();
        aid = in.readString();
        type = in.readInt();
        activeType = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        logo = in.readString();
        url = in.readString();
        status = in.readInt();
        cardStatusTip = in.readString();
        toolbarType = in.readInt();
        extraInfo = in.readString();
        planId = in.readString();
        ifReview = in.readInt();
        ishtml = in.readInt();
        sendurl = in.readString();
        timeLongch = in.readString();
        startends = in.readString();
        tjTitle = in.readString();
        typeTitle = in.readString();
        // The map is read with this class's loader so that values of the app's own classes can be
        // created.
        description = in.readHashMap(getClass().getClassLoader());
        // Each nested object is read with its own class's loader so its CREATOR can be found. A
        // null written by writeParcelable comes back as null.
        group = in.readParcelable(GroupDiscussParm.class.getClassLoader());
        courseInfo = in.readParcelable(AttCourseInfo.class.getClassLoader());
        liveParams = in.readParcelable(LiveParams.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public int getType() {
        return type;
    }

    public int getActiveType() {
        return activeType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getCardStatusTip() {
        return cardStatusTip;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPlanId() {
        return planId;
    }

    public int getIfReview() {
        return ifReview;
    }

    public int getIshtml() {
        return ishtml;
    }

    public String getSendurl() {
        return sendurl;
    }

    public String getTimeLongch() {
        return timeLongch;
    }

    public String getStartends() {
        return startends;
    }

    public String getTjTitle() {
        return tjTitle;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public HashMap getDescription() {
        return description;
    }

    public void setDescription(HashMap description) {
        this.description = description;
    }

    public GroupDiscussParm getGroup() {
        return group;
    }

    public AttCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(AttCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public LiveParams getLiveParams() {
        return liveParams;
    }

    public void setLiveParams(LiveParams liveParams) {
        this.liveParams = liveParams;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public LiveStatus getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(aid);
        dest.writeInt(type);
        dest.writeInt(activeType);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(logo);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeString(cardStatusTip);
        dest.writeInt(toolbarType);
        dest.writeString(extraInfo);
        dest.writeString(planId);
        dest.writeInt(ifReview);
        dest.writeInt(ishtml);
        dest.writeString(sendurl);
        dest.writeString(timeLongch);
        dest.writeString(startends);
        dest.writeString(tjTitle);
        dest.writeString(typeTitle);
        // The order from here to the end is the contract with the Parcel constructor above.
        dest.writeMap(description);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(courseInfo, flags);
        dest.writeParcelable(liveParams, flags);
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild cards and arrays of
     * them.
     */
    public static final Creator<AttChatCourse> CREATOR = new Creator<AttChatCourse>() {
        @Override
        public AttChatCourse createFromParcel(Parcel source) {
            return new AttChatCourse(source);
        }

        @Override
        public AttChatCourse[] newArray(int size) {
            return new AttChatCourse[size];
        }
    };
}
