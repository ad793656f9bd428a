/*
 * Read-only holder of the unviewed-activity count, plus a NoFinishLiveInfo description and an href
 * for a single activity. It has getters only.
 */
package com.elnoren.mobile.chat;

/**
 * The course activities of a chat that the user has not viewed: how many, and for a single one
 * its live or its page.
 */
public class NoFinishActiveInfo {
    private int count;
    private NoFinishLiveInfo description;
    private String href;

    public int getCount() {
        return count;
    }

    public NoFinishLiveInfo getDescription() {
        return description;
    }

    public String getHref() {
        return href;
    }
}
