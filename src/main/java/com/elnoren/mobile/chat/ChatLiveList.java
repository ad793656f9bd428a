/*
 * Wraps the list of ChatLiveInfo2 lives so that it can travel as a Parcelable. writeToParcel
 * writes it as a typed list, and the Parcel constructor rebuilds each element through
 * ChatLiveInfo2.CREATOR.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The lives going on in a group chat, as the server lists them.
 */
public class ChatLiveList implements Parcelable {
    private List<ChatLiveInfo2> liveList;

    public ChatLiveList() {
    }

    protected ChatLiveList(Parcel in) {
        liveList = in.createTypedArrayList(ChatLiveInfo2.CREATOR);
    }

    public List<ChatLiveInfo2> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<ChatLiveInfo2> liveList) {
        this.liveList = liveList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as an empty one. After a round trip, liveList is therefore an
        // empty list, never null.
        dest.writeTypedList(liveList == null ? new ArrayList<ChatLiveInfo2>() : liveList);
    }

    public static final Creator<ChatLiveList> CREATOR = new Creator<ChatLiveList>() {
        @Override
        public ChatLiveList createFromParcel(Parcel source) {
            return new ChatLiveList(source);
        }

        @Override
        public ChatLiveList[] newArray(int size) {
            return new ChatLiveList[size];
        }
    };
}
