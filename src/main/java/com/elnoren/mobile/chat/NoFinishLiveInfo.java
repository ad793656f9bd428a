/*
 * Read-only holder of three strings describing an unwatched live: the viewer name, the user name
 * and an icon URL.
 */
package com.elnoren.mobile.chat;

/**
 * A live that the user has not watched yet, as the unviewed-activities answer describes it.
 */
public class NoFinishLiveInfo {
    private String viewerName;
    private String userName;
    private String iconUrl;

    public String getViewerName() {
        return viewerName;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
