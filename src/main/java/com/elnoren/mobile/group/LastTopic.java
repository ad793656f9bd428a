/*
 * A Parcelable bean carrying a topic's creator name, title and content as three strings; CREATOR
 * hands Parcel reading to LastTopicCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest topic of a group as the resource lists show it.
 */
public class LastTopic implements Parcelable {
    private String createrName;
    private String topicTitle;
    private String topicContent;

    /**
     * Android looks this field up by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<LastTopic> CREATOR = new LastTopicCreator();

    public LastTopic() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; swapping lines on only one
     * side silently swaps, say, title and content.
     */
    public LastTopic(Parcel in) {
        createrName = in.readString();
        topicTitle = in.readString();
        topicContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createrName);
        dest.writeString(topicTitle);
        dest.writeString(topicContent);
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }
}
