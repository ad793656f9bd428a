/*
 * Carries a group chat card between components as a Parcelable: three strings for the group id,
 * name and invite code, and a list of member avatar strings. writeToParcel writes them in that
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group chat shared as a card (in a chat, a notice's receivers...): the group, its name, its
 * invite code and its members' avatars.
 */
public class AttChatGroup implements Parcelable {
    private String groupId;
    private String groupName;
    private String inviteCode;
    private ArrayList<String> listPic;

    public AttChatGroup() {
    }

    protected AttChatGroup(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        inviteCode = in.readString();
        // createStringArrayList pairs with writeStringList. A null listPic is written as a null
        // marker and comes back null, while an empty list comes back as an empty list.
        listPic = in.createStringArrayList();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it also changes this card.
     */
    public ArrayList<String> getListPic() {
        return listPic;
    }

    public void setListPic(ArrayList<String> listPic) {
        this.listPic = listPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(inviteCode);
        dest.writeStringList(listPic);
    }

    public static final Creator<AttChatGroup> CREATOR = new Creator<AttChatGroup>() {
        @Override
        public AttChatGroup createFromParcel(Parcel source) {
            return new AttChatGroup(source);
        }

        @Override
        public AttChatGroup[] newArray(int size) {
            return new AttChatGroup[size];
        }
    };
}
