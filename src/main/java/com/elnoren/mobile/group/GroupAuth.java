/*
 * Carries the current user's permissions in a group as 23 int flags that travel between screens in
 * a Parcel. The Parcel constructor and writeToParcel read and write the fields in one fixed order,
 * and that order is the parcel format: both sides must list the same fields in the same place. The
 * getters and setters only store and return the raw int, so callers test it against 1 themselves.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the current user may do in a group; each flag is 1 when allowed.
 */
public class GroupAuth implements Parcelable {
    /**
     * A fresh object has every flag at 0, so a GroupAuth built with the no-argument constructor
     * and never filled allows nothing.
     */
    private int addData;
    private int addManager;
    private int addMem;
    private int addTopicFolder;
    private int delDataFolder;
    private int delMem;
    private int delTopicFolder;
    private int dismiss;
    private int groupChat;
    private int modifyDataFolder;
    private int modifyExpose;
    private int modifyName;
    private int modifyTopicFolder;
    private int modifyVisibleState;
    private int quit;
    private int sendNotice;
    private int showActivitySet;
    private int showAttentionSet;
    private int showBarcode;
    private int showGroupChatSet;
    private int showLockAddSet;
    /**
     * addDataFolder and delData come after showLockAddSet rather than beside their add and del
     * neighbours. The Parcel order follows this list, so a new flag must go into the constructor
     * and writeToParcel at the same position, for example after delData at the end of both.
     */
    private int addDataFolder;
    private int delData;

    /**
     * The field Parcelable requires; the platform calls GroupAuthCreator through it to rebuild a
     * GroupAuth from a Parcel.
     */
    public static final Creator<GroupAuth> CREATOR = new GroupAuthCreator();

    public GroupAuth() {
    }

    /**
     * Makes 23 reads matching writeToParcel's 23 writes, in the same order. If one side lacks a
     * field the other has, every later flag shifts by one: dropping the read of delMem would put
     * the written delMem value into delTopicFolder.
     */
    public GroupAuth(Parcel in) {
        addData = in.readInt();
        addManager = in.readInt();
        addMem = in.readInt();
        addTopicFolder = in.readInt();
        delDataFolder = in.readInt();
        delMem = in.readInt();
        delTopicFolder = in.readInt();
        dismiss = in.readInt();
        groupChat = in.readInt();
        modifyDataFolder = in.readInt();
        modifyExpose = in.readInt();
        modifyName = in.readInt();
        modifyTopicFolder = in.readInt();
        modifyVisibleState = in.readInt();
        quit = in.readInt();
        sendNotice = in.readInt();
        showActivitySet = in.readInt();
        showAttentionSet = in.readInt();
        showBarcode = in.readInt();
        showGroupChatSet = in.readInt();
        showLockAddSet = in.readInt();
        addDataFolder = in.readInt();
        delData = in.readInt();
    }

    /**
     * 0, because no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 23 flags whatever their values; the flags argument is not read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addData);
        dest.writeInt(addManager);
        dest.writeInt(addMem);
        dest.writeInt(addTopicFolder);
        dest.writeInt(delDataFolder);
        dest.writeInt(delMem);
        dest.writeInt(delTopicFolder);
        dest.writeInt(dismiss);
        dest.writeInt(groupChat);
        dest.writeInt(modifyDataFolder);
        dest.writeInt(modifyExpose);
        dest.writeInt(modifyName);
        dest.writeInt(modifyTopicFolder);
        dest.writeInt(modifyVisibleState);
        dest.writeInt(quit);
        dest.writeInt(sendNotice);
        dest.writeInt(showActivitySet);
        dest.writeInt(showAttentionSet);
        dest.writeInt(showBarcode);
        dest.writeInt(showGroupChatSet);
        dest.writeInt(showLockAddSet);
        dest.writeInt(addDataFolder);
        dest.writeInt(delData);
    }

    /**
     * Returns the raw value. A check such as getAddData() == 1 is how the class comment's rule is
     * applied, because nothing here keeps values to 0 and 1.
     */
    public int getAddData() {
        return addData;
    }

    /**
     * Stores any int as given; a value such as 2 is neither mapped to allowed nor rejected here.
     */
    public void setAddData(int addData) {
        this.addData = addData;
    }

    public int getAddManager() {
        return addManager;
    }

    public void setAddManager(int addManager) {
        this.addManager = addManager;
    }

    public int getAddMem() {
        return addMem;
    }

    public void setAddMem(int addMem) {
        this.addMem = addMem;
    }

    public int getAddTopicFolder() {
        return addTopicFolder;
    }

    public void setAddTopicFolder(int addTopicFolder) {
        this.addTopicFolder = addTopicFolder;
    }

    public int getDelDataFolder() {
        return delDataFolder;
    }

    public void setDelDataFolder(int delDataFolder) {
        this.delDataFolder = delDataFolder;
    }

    public int getDelMem() {
        return delMem;
    }

    public void setDelMem(int delMem) {
        this.delMem = delMem;
    }

    public int getDelTopicFolder() {
        return delTopicFolder;
    }

    public void setDelTopicFolder(int delTopicFolder) {
        this.delTopicFolder = delTopicFolder;
    }

    /**
     * dismiss is kept and parceled like every other flag; its place in the Parcel is eighth.
     */
    public int getDismiss() {
        return dismiss;
    }

    public void setDismiss(int dismiss) {
        this.dismiss = dismiss;
    }

    public int getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(int groupChat) {
        this.groupChat = groupChat;
    }

    public int getModifyDataFolder() {
        return modifyDataFolder;
    }

    public void setModifyDataFolder(int modifyDataFolder) {
        this.modifyDataFolder = modifyDataFolder;
    }

    public int getModifyExpose() {
        return modifyExpose;
    }

    public void setModifyExpose(int modifyExpose) {
        this.modifyExpose = modifyExpose;
    }

    public int getModifyName() {
        return modifyName;
    }

    public void setModifyName(int modifyName) {
        this.modifyName = modifyName;
    }

    public int getModifyTopicFolder() {
        return modifyTopicFolder;
    }

    public void setModifyTopicFolder(int modifyTopicFolder) {
        this.modifyTopicFolder = modifyTopicFolder;
    }

    public int getModifyVisibleState() {
        return modifyVisibleState;
    }

    public void setModifyVisibleState(int modifyVisibleState) {
        this.modifyVisibleState = modifyVisibleState;
    }

    /**
     * quit is fifteenth in the Parcel; the accessors do not depend on that position.
     */
    public int getQuit() {
        return quit;
    }

    public void setQuit(int quit) {
        this.quit = quit;
    }

    public int getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(int sendNotice) {
        this.sendNotice = sendNotice;
    }

    public int getShowActivitySet() {
        return showActivitySet;
    }

    public void setShowActivitySet(int showActivitySet) {
        this.showActivitySet = showActivitySet;
    }

    public int getShowAttentionSet() {
        return showAttentionSet;
    }

    public void setShowAttentionSet(int showAttentionSet) {
        this.showAttentionSet = showAttentionSet;
    }

    public int getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(int showBarcode) {
        this.showBarcode = showBarcode;
    }

    public int getShowGroupChatSet() {
        return showGroupChatSet;
    }

    public void setShowGroupChatSet(int showGroupChatSet) {
        this.showGroupChatSet = showGroupChatSet;
    }

    public int getShowLockAddSet() {
        return showLockAddSet;
    }

    public void setShowLockAddSet(int showLockAddSet) {
        this.showLockAddSet = showLockAddSet;
    }

    /**
     * Its place last but one in the Parcel is set by the constructor and writeToParcel, not by
     * these accessors.
     */
    public int getAddDataFolder() {
        return addDataFolder;
    }

    public void setAddDataFolder(int addDataFolder) {
        this.addDataFolder = addDataFolder;
    }

    /**
     * delData is the last value written and read, so a flag added at the end of both lists goes
     * after it.
     */
    public int getDelData() {
        return delData;
    }

    public void setDelData(int delData) {
        this.delData = delData;
    }
}
