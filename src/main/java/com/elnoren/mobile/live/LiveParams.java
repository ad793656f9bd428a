/*
 * Holds one live session's data: its ids, push URL, owner puid, anchor display info, pull and
 * replay links, and type and state ints. LiveActivity and LiveController fill it from JSON through
 * JsonHelper, and it can also be parcelled. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. Any added field must therefore go into both methods at the same
 * position.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveParams implements Parcelable {

    private String streamName;
    private String vdoid;
    /**
     * toggleStreaming pushes to this URL once the streamer is prepared.
     */
    private String pushUrl;
    /**
     * LiveController compares this as a decimal string against the logged-in puid to decide
     * between streaming and watching.
     */
    private int puid;
    private String iconUrl;
    private String userName;
    /**
     * showRedPaper uses this as the reward's name.
     */
    private String ViewerName;
    /**
     * startPlayback plays the RTMP URL taken from these links.
     */
    private PullLinks pullUrl;
    /**
     * LiveController passes type == 1 to player.reset.
     */
    private int type;
    private ReplayUrl downUrl;
    private int liveState;
    private int modeType;

    public LiveParams() {
    }

    protected LiveParams(Parcel in) {
        streamName = in.readString();
        vdoid = in.readString();
        pushUrl = in.readString();
        puid = in.readInt();
        iconUrl = in.readString();
        userName = in.readString();
        ViewerName = in.readString();
        // Nested parcelables need their own class loader to be rebuilt.
        pullUrl = in.readParcelable(PullLinks.class.getClassLoader());
        type = in.readInt();
        // This read must stay between type and liveState, matching the write order.
        downUrl = in.readParcelable(ReplayUrl.class.getClassLoader());
        liveState = in.readInt();
        modeType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(vdoid);
        dest.writeString(pushUrl);
        dest.writeInt(puid);
        dest.writeString(iconUrl);
        dest.writeString(userName);
        dest.writeString(ViewerName);
        dest.writeParcelable(pullUrl, flags);
        dest.writeInt(type);
        dest.writeParcelable(downUrl, flags);
        dest.writeInt(liveState);
        dest.writeInt(modeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparcelling goes through LiveParamsCreator.
     */
    public static final Creator<LiveParams> CREATOR = new LiveParamsCreator();


    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getPuid() {
        return puid;
    }

    public void setPuid(int puid) {
        this.puid = puid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getViewerName() {
        return ViewerName;
    }

    public void setViewerName(String viewerName) {
        ViewerName = viewerName;
    }

    public PullLinks getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(PullLinks pullUrl) {
        this.pullUrl = pullUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReplayUrl getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(ReplayUrl downUrl) {
        this.downUrl = downUrl;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

}
