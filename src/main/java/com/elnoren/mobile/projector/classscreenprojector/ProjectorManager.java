/*
 * Keeps, in one shared instance, the name of the connected projector and the data last sent to it.
 * connect sets the name, and openUrl records data only while a name is set. stopProjection clears
 * both, so connect must be called again before anything is recorded.
 */
package com.elnoren.mobile.projector.classscreenprojector;

/**
 * Stand-in for the classroom screen projector (a device that can't be had here): it keeps the
 * projector that the settings screen connected and what was sent to it. No projector is found on
 * this machine, so there is no connection unless one is made through {@link #connect}.
 */
public class ProjectorManager {

    private static final ProjectorManager INSTANCE = new ProjectorManager();

    private String connection;
    private String shownData;

    public static ProjectorManager getInstance() {
        return INSTANCE;
    }

    /** The name of the connected projector, or null. */
    public String getConnection() {
        return connection;
    }

    public void connect(String projectorName) {
        connection = projectorName;
    }

    /** Sends the page's open-url command ({"cmd":"openurl","url":...}) to the projector. */
    public void openUrl(String data) {
        if (connection != null) {
            shownData = data;
        }
    }

    /** Ends the projection and lets the projector go. */
    public void stopProjection(String data) {
        // After a stop, both getConnection and getShownData read null.
        shownData = null;
        connection = null;
    }

    /** What the projector shows, or null. */
    public String getShownData() {
        return shownData;
    }
}
