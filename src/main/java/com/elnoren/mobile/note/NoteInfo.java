/*
 * Extends the local Note model with what a reader's view needs: author details, notebook name and
 * visibility, praise, reply and read counts, the praisers, share data, and extra author and flower
 * records. Parcel handling first delegates to Note and then appends its own fields, so both sides
 * must keep that order. convertFromNote lifts a plain Note into this type so that one list can
 * render both kinds. The transient praiseing flag is local UI state only.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;

import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A note as the server shows it to readers (feeds, shared lists, the note page): the Note fields
 * plus author, notebook, praise, reply and read counts. Gson reads it under these field names.
 */
public class NoteInfo extends Note {
    private String createrId;
    private String createrName;
    private String createrPic;
    private String photo;
    private String notebookName;
    private int openedState;
    private int isPraise;
    private int praise_count;
    private int reply_count;
    private int readCount;
    private int readPersonCount;
    private List<PraiseUser> praise_users;
    private String shareUrl;
    private String updateText;
    private String updateTimeStr;
    private UserAuth userAuth;
    private LastReply lastReply;
    private FriendFlowerData flowerData;
    /** Set while a praise request for this note runs; not sent by the server. */
    private transient boolean praiseing;

    /**
     * Gson and convertFromNote both start from this constructor, so every field begins at null, 0
     * or false until it is set.
     */
    public NoteInfo() {
    }

    /**
     * super(in) must run first because writeToParcel calls super.writeToParcel before writing
     * these fields; the reads below then follow the writes one for one.
     */
    protected NoteInfo(Parcel in) {
        super(in);
        createrId = in.readString();
        createrName = in.readString();
        createrPic = in.readString();
        photo = in.readString();
        notebookName = in.readString();
        openedState = in.readInt();
        isPraise = in.readInt();
        praise_count = in.readInt();
        reply_count = in.readInt();
        readCount = in.readInt();
        readPersonCount = in.readInt();
        // readArrayList pairs with writeList below and needs PraiseUser's class loader to rebuild
        // the items; a list written as null comes back as null.
        praise_users = in.readArrayList(PraiseUser.class.getClassLoader());
        shareUrl = in.readString();
        updateText = in.readString();
        updateTimeStr = in.readString();
        // userAuth and flowerData are read with their own class loaders; a null written by
        // writeParcelable comes back as null.
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        flowerData = in.readParcelable(FriendFlowerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes Note's fields first, so the Parcel constructor's super(in) finds them at the
        // start.
        super.writeToParcel(dest, flags);
        dest.writeString(createrId);
        dest.writeString(createrName);
        dest.writeString(createrPic);
        dest.writeString(photo);
        dest.writeString(notebookName);
        dest.writeInt(openedState);
        dest.writeInt(isPraise);
        dest.writeInt(praise_count);
        dest.writeInt(reply_count);
        dest.writeInt(readCount);
        dest.writeInt(readPersonCount);
        // writeList stores each PraiseUser together with its class name, which the class loader
        // passed in the constructor uses to rebuild it.
        dest.writeList(praise_users);
        dest.writeString(shareUrl);
        dest.writeString(updateText);
        dest.writeString(updateTimeStr);
        dest.writeParcelable(userAuth, flags);
        dest.writeParcelable(flowerData, flags);
    }

    /**
     * Android looks up this static CREATOR by name when rebuilding a NoteInfo from a Parcel.
     */
    public static final Creator<NoteInfo> CREATOR = new NoteInfoCreator();

    /** A NoteInfo holding the fields of a local note, for the lists that show both kinds. */
    public static NoteInfo convertFromNote(Note note) {
        // Only the Note fields are copied. Author, notebook name, counts and praise fields stay at
        // null or 0, so such a note shows as unpraised, with no replies or reads.
        NoteInfo info = new NoteInfo();
        info.setCid(note.getCid());
        info.setNotebookCid(note.getNotebookCid());
        info.setTitle(note.getTitle());
        info.setContent(note.getContent());
        info.setCreateTime(note.getCreateTime());
        info.setUpdateTime(note.getUpdateTime());
        info.setVersion(note.getVersion());
        info.setEditStatus(note.getEditStatus());
        info.setTop(note.getTop());
        info.setType(note.getType());
        info.setSort(note.getSort());
        info.setAttachments(note.getAttachments());
        info.setAttachment(note.getAttachment());
        info.setImgs(note.getImgs());
        return info;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterPic() {
        return createrPic;
    }

    public void setCreaterPic(String createrPic) {
        this.createrPic = createrPic;
    }

    /** The author's avatar; the server may send it as photo or as createrPic. */
    public String getPhoto() {
        // Only a null photo falls back; an empty photo string is returned as it is. Example: photo
        // null and createrPic "p.png" give "p.png".
        return photo != null ? photo : createrPic;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    public List<PraiseUser> getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(List<PraiseUser> praise_users) {
        this.praise_users = praise_users;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public LastReply getLastReply() {
        return lastReply;
    }

    public void setLastReply(LastReply lastReply) {
        this.lastReply = lastReply;
    }

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }

    /**
     * praiseing is not written to the Parcel, so a copy rebuilt from one always starts with it
     * false.
     */
    public boolean isPraiseing() {
        return praiseing;
    }

    public void setPraiseing(boolean praiseing) {
        this.praiseing = praiseing;
    }
}
