package com.elnoren.mobile.chat.event;

import android.content.Context;

import com.elnoren.mobile.chat.AttChatCourse;

/**
 * Posted when a live shared in a chat is tapped, so the chat screen opens the live or its replay.
 */
public class LiveEndEvent {
    private final Context context;
    private final String json;
    private final AttChatCourse course;
    private final int liveStatus;

    public LiveEndEvent(Context context, String json, AttChatCourse course, int liveStatus) {
        this.context = context;
        this.json = json;
        this.course = course;
        this.liveStatus = liveStatus;
    }

    public Context getContext() {
        return context;
    }

    public String getJson() {
        return json;
    }

    public AttChatCourse getCourse() {
        return course;
    }

    public int getLiveStatus() {
        return liveStatus;
    }
}
