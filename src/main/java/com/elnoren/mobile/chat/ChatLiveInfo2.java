/*
 * Carries a class-live notice inside chat: viewer identity, push and pull stream addresses, stream
 * name, page and file details, and two status ints. Plain getters and setters fill it, and
 * writeToParcel and the Parcel constructor move it between components, with CREATOR as the entry
 * point Android calls to rebuild it. The nested DownloadUrl is a separately parcelable pair of
 * m3u8 and mp4 addresses.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.live.PullLinks;

/**
 * 聊天中的课程直播（上课通知）
 */
public class ChatLiveInfo2 implements Parcelable{
    private String userId;  //用户id
    private String ViewerName;  //用户姓名
    private String iconUrl;  //用户头像
    private String pushUrl;  //推流地址
    private String streamName;
    private PullLinks pullUrl; //拉流地址
    private int zhiboId;
    /**
     * Starts at -1 rather than 0, so a freshly built object reports no status until setLiveStatus
     * runs; a parcel round trip keeps whatever value was set.
     */
    private int liveStatus = -1;
    private String pageNum;
    private String objectId;
    private String fileName;
    private String userName;
    /**
     * A second status field distinct from liveStatus, differing only in letter case; it has its
     * own accessors and its own slot in the parcel, so setting one never changes the other.
     */
    private int livestatus;
    private String thumb;
    private String puid;
    private DownloadUrl downUrl;
    public ChatLiveInfo2() {
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getZhiboId() {
        return zhiboId;
    }

    public void setZhiboId(int zhiboId) {
        this.zhiboId = zhiboId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format: the Parcel constructor reads the same fields in the
     * same order and types, so adding or reordering a field means changing both together, or every
     * later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.zhiboId);
        dest.writeString(this.userId);
        dest.writeString(this.ViewerName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.pushUrl);
        dest.writeString(this.streamName);
        dest.writeString(this.pageNum);
        dest.writeString(this.objectId);
        dest.writeString(this.fileName);
        dest.writeString(this.userName);
        dest.writeInt(this.livestatus);
        dest.writeString(this.thumb);
        dest.writeString(this.puid);
        // Written last so the nested PullLinks object follows all int and string fields;
        // writeParcelable stores its class name ahead of its data, which is what lets the reader
        // rebuild it.
        dest.writeParcelable(this.pullUrl, flags);
    }

    /**
     * Used through CREATOR when Android unparcels an instance; it mirrors writeToParcel with one
     * read per write.
     */
    protected ChatLiveInfo2(Parcel in) {
        this.liveStatus = in.readInt();
        this.zhiboId = in.readInt();
        this.userId = in.readString();
        this.ViewerName = in.readString();
        this.iconUrl = in.readString();
        this.pushUrl = in.readString();
        this.streamName = in.readString();
        this.pageNum = in.readString();
        this.objectId = in.readString();
        this.fileName = in.readString();
        this.userName = in.readString();
        this.livestatus = in.readInt();
        this.thumb = in.readString();
        this.puid = in.readString();
        // The PullLinks class loader is passed so the stored class name can be resolved to load
        // the nested object; it comes back null if null was written.
        this.pullUrl = in.readParcelable(PullLinks.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, so it must stay public,
     * static and named exactly CREATOR.
     */
    public static final Creator<ChatLiveInfo2> CREATOR = new ChatLiveInfo2Creator();

    /**
     * Pair of m3u8 and mp4 addresses with its own parcel format: the two strings are written and
     * read in the same order.
     */
    public static class DownloadUrl implements Parcelable{
        private String m3u8Url;
        private String mp4Url;

        public String getM3u8Url() {
            return m3u8Url;
        }

        public void setM3u8Url(String m3u8Url) {
            this.m3u8Url = m3u8Url;
        }

        public String getMp4Url() {
            return mp4Url;
        }

        public void setMp4Url(String mp4Url) {
            this.mp4Url = mp4Url;
        }

        public DownloadUrl() {
        }

        protected DownloadUrl(Parcel in) {
            this.m3u8Url = in.readString();
            this.mp4Url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.m3u8Url);
            dest.writeString(this.mp4Url);
        }

        /**
         * Same CREATOR contract as the outer class, resolved for the nested type.
         */
        public static final Parcelable.Creator<DownloadUrl> CREATOR = new DownloadUrlCreator();
    }
}
