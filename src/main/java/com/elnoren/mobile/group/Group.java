/*
 * Holds one entry of a group list, either a single group or a folder, with its counters, flags,
 * settings and nested objects, and copies all of it through a Parcel in one fixed order. A
 * folder's children in list are parceled recursively with it. compareTo orders groups by sort, so
 * Collections.sort on a list puts them in ascending sort order. setCheck and setIsCheck write the
 * same field.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group (circle) or a folder of groups as the server lists them. Folders (isFolder 1) hold their
 * children in list; parent is set when the tree is built and is neither parceled nor serialized.
 */
public class Group implements Parcelable, Comparable<Group> {
    /**
     * AttachmentExtractor copies id and bbsid into an AttGroupInfo, and from there they later go
     * to GroupDetailLauncher.
     */
    private String id;
    private String bbsid;
    private String name;
    private String logo;
    private GroupImage logo_img;
    private List<String> photoList;
    private int mem_count;
    private int topic_Count;
    private int status_join;
    private int isCheck;
    private int joinState;
    private int isFolder;
    /**
     * folderId is a long and must be parceled with writeLong and readLong; an int on either side
     * would misalign every field after it.
     */
    private long folderId;
    /**
     * sort is a nullable Integer, unlike the other numbers, so the parcel code uses writeValue and
     * readValue to carry null, and compareTo has to handle null.
     */
    private Integer sort;
    private int top;
    private int attention;
    private int source;
    private int hasRecs;
    private long lastUpdateTime;
    private int groupUnReadMsgCount;
    private String createrId;
    private String createRealName;
    private int deptId;
    private String inviteCode;
    private int isShow;
    private int lockAdd;
    private int memberVisible;
    private String qrcode_img;
    private int showActivity;
    private int showGroupChat;
    private int showPic;
    private int showQrcode;
    private int showQrcode_img;
    private String sinfo;
    private int stype;
    private String groupChatId;
    private GroupAuth groupAuth;
    private GroupAnnouncement announcement;
    private LastTopic lastTopic;
    /**
     * Children of a folder; each child is a full Group, so nested folders nest further.
     */
    private List<Group> list;

    public static final Creator<Group> CREATOR = new GroupCreator();

    public Group() {
    }

    /**
     * Every read matches a write in writeToParcel at the same position and width. Adding a field
     * means adding both lines at the same place, or all later fields come back shifted.
     */
    public Group(Parcel in) {
        id = in.readString();
        bbsid = in.readString();
        name = in.readString();
        logo = in.readString();
        // Nested parcelables are read with their own class's loader so the Parcel can find and
        // build them.
        logo_img = in.readParcelable(GroupImage.class.getClassLoader());
        photoList = in.createStringArrayList();
        mem_count = in.readInt();
        topic_Count = in.readInt();
        status_join = in.readInt();
        isCheck = in.readInt();
        joinState = in.readInt();
        isFolder = in.readInt();
        folderId = in.readLong();
        // readValue returns the boxed value that writeValue wrote, or null when sort was null; the
        // cast is to Integer because only an Integer or null is ever written there.
        sort = (Integer) in.readValue(Integer.class.getClassLoader());
        top = in.readInt();
        attention = in.readInt();
        source = in.readInt();
        hasRecs = in.readInt();
        lastUpdateTime = in.readLong();
        groupUnReadMsgCount = in.readInt();
        createrId = in.readString();
        createRealName = in.readString();
        deptId = in.readInt();
        inviteCode = in.readString();
        isShow = in.readInt();
        lockAdd = in.readInt();
        memberVisible = in.readInt();
        qrcode_img = in.readString();
        showActivity = in.readInt();
        showGroupChat = in.readInt();
        showPic = in.readInt();
        showQrcode = in.readInt();
        showQrcode_img = in.readInt();
        sinfo = in.readString();
        stype = in.readInt();
        groupChatId = in.readString();
        // groupAuth, announcement and lastTopic each come back null if they were null when
        // written, because writeParcelable records a null marker.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        announcement = in.readParcelable(GroupAnnouncement.class.getClassLoader());
        lastTopic = in.readParcelable(LastTopic.class.getClassLoader());
        // readList fills a fresh list in place, so an unparceled Group always has a non-null list,
        // empty for a plain group. Each child is rebuilt through Group's CREATOR, and none of the
        // children gets a parent.
        list = new ArrayList<>();
        in.readList(list, Group.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order and with the same widths that the Parcel constructor reads;
        // flags are passed on unchanged to the nested writeParcelable calls.
        dest.writeString(id);
        dest.writeString(bbsid);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeParcelable(logo_img, flags);
        dest.writeStringList(photoList);
        dest.writeInt(mem_count);
        dest.writeInt(topic_Count);
        dest.writeInt(status_join);
        dest.writeInt(isCheck);
        dest.writeInt(joinState);
        dest.writeInt(isFolder);
        dest.writeLong(folderId);
        // writeValue tags the value's type, which lets a null sort survive the trip; writeInt has
        // no way to mark null.
        dest.writeValue(sort);
        dest.writeInt(top);
        dest.writeInt(attention);
        dest.writeInt(source);
        dest.writeInt(hasRecs);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(groupUnReadMsgCount);
        dest.writeString(createrId);
        dest.writeString(createRealName);
        dest.writeInt(deptId);
        dest.writeString(inviteCode);
        dest.writeInt(isShow);
        dest.writeInt(lockAdd);
        dest.writeInt(memberVisible);
        dest.writeString(qrcode_img);
        dest.writeInt(showActivity);
        dest.writeInt(showGroupChat);
        dest.writeInt(showPic);
        dest.writeInt(showQrcode);
        dest.writeInt(showQrcode_img);
        dest.writeString(sinfo);
        dest.writeInt(stype);
        dest.writeString(groupChatId);
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(announcement, flags);
        dest.writeParcelable(lastTopic, flags);
        // writeList writes the children one by one through writeValue, so a folder's whole subtree
        // goes into this Parcel, and deep trees make large parcels.
        dest.writeList(list);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public GroupImage getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(GroupImage logo_img) {
        this.logo_img = logo_img;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this group.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public int getMem_count() {
        return mem_count;
    }

    public void setMem_count(int mem_count) {
        this.mem_count = mem_count;
    }

    public int getTopic_Count() {
        return topic_Count;
    }

    public void setTopic_Count(int topic_Count) {
        this.topic_Count = topic_Count;
    }

    public int getStatus_join() {
        return status_join;
    }

    public void setStatus_join(int status_join) {
        this.status_join = status_join;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getHasRecs() {
        return hasRecs;
    }

    public void setHasRecs(int hasRecs) {
        this.hasRecs = hasRecs;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getGroupUnReadMsgCount() {
        return groupUnReadMsgCount;
    }

    public void setGroupUnReadMsgCount(int groupUnReadMsgCount) {
        this.groupUnReadMsgCount = groupUnReadMsgCount;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreateRealName() {
        return createRealName;
    }

    public void setCreateRealName(String createRealName) {
        this.createRealName = createRealName;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getLockAdd() {
        return lockAdd;
    }

    public void setLockAdd(int lockAdd) {
        this.lockAdd = lockAdd;
    }

    public int getMemberVisible() {
        return memberVisible;
    }

    public void setMemberVisible(int memberVisible) {
        this.memberVisible = memberVisible;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    public int getShowActivity() {
        return showActivity;
    }

    public void setShowActivity(int showActivity) {
        this.showActivity = showActivity;
    }

    public int getShowGroupChat() {
        return showGroupChat;
    }

    public void setShowGroupChat(int showGroupChat) {
        this.showGroupChat = showGroupChat;
    }

    public int getShowPic() {
        return showPic;
    }

    public void setShowPic(int showPic) {
        this.showPic = showPic;
    }

    public int getShowQrcode() {
        return showQrcode;
    }

    public void setShowQrcode(int showQrcode) {
        this.showQrcode = showQrcode;
    }

    public int getShowQrcode_img() {
        return showQrcode_img;
    }

    public void setShowQrcode_img(int showQrcode_img) {
        this.showQrcode_img = showQrcode_img;
    }

    public String getSinfo() {
        return sinfo;
    }

    public void setSinfo(String sinfo) {
        this.sinfo = sinfo;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public GroupAnnouncement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(GroupAnnouncement announcement) {
        this.announcement = announcement;
    }

    public LastTopic getLastTopic() {
        return lastTopic;
    }

    public void setLastTopic(LastTopic lastTopic) {
        this.lastTopic = lastTopic;
    }

    /**
     * Returns the live children list. It is null on a Group made with the no-argument constructor
     * until setList is called, but never null after unparceling.
     */
    public List<Group> getList() {
        return list;
    }

    /**
     * Stores the given list without copying it and does not set the children's parent, so the
     * caller must link parents itself.
     */
    public void setList(List<Group> list) {
        this.list = list;
    }
    /**
     * Once parent is set, parent and list point at each other; keeping parent out of writeToParcel
     * and the serialized forms keeps that cycle out of the recursive writes.
     */
    private transient Group parent;

    public Group getParent() {
        return parent;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    /** The join request flag as the apply screens set it; read back through getIsCheck. */
    public void setCheck(int check) {
        // Writes the same isCheck field as setIsCheck, so the two setters are interchangeable and
        // the later call wins.
        this.isCheck = check;
    }

    /** Orders by sort, a missing sort counting as 0. */
    @Override
    public int compareTo(Group another) {
        // A null sort counts as 0, e.g. sorts null, 2 and -1 order ascending as -1, null, 2.
        // another must not be null, since another.sort would throw NullPointerException.
        int a = sort == null ? 0 : sort;
        int b = another.sort == null ? 0 : another.sort;
        // Comparisons rather than subtraction avoid int overflow: with a = Integer.MIN_VALUE and b
        // = 1, a - b would wrap to a positive number, while this returns -1. Equal sorts return 0,
        // and Collections.sort keeps such groups in their previous order because it is stable.
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
