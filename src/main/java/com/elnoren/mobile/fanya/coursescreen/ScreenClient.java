/*
 * Wraps the shared ProjectorManager so the course screen can push Cmd objects to the connected
 * projector as JSON text. connect is the only way to get an instance, and it refuses when no
 * connection exists; send checks the connection again on every call because it can drop later.
 * Every method synchronizes on the client, so a send, a busy check and a read of the last command
 * never interleave.
 */
package com.elnoren.mobile.fanya.coursescreen;

import com.elnoren.mobile.projector.classscreenprojector.ProjectorManager;

/**
 * The link from the teacher's course screen to the classroom screen (the projector the settings
 * screen connected). A command is handed to the projector at once; while one is on its way the
 * client is busy and page turns wait.
 */
public class ScreenClient {

    private final ProjectorManager projector;
    private boolean busy;
    private Cmd lastCmd;

    private ScreenClient(ProjectorManager projector) {
        this.projector = projector;
    }

    /** A client for the connected projector, or null when none is connected. */
    public static ScreenClient connect() {
        ProjectorManager projector = ProjectorManager.getInstance();
        return projector.getConnection() == null ? null : new ScreenClient(projector);
    }

    public synchronized boolean isBusy() {
        return busy;
    }

    /** Sends cmd to the screen; false when the projector has gone. */
    public synchronized boolean send(Cmd cmd) {
        if (projector.getConnection() == null) {
            return false;
        }
        // The finally block clears busy even when openUrl throws, so a failed hand-off never
        // leaves the client marked busy.
        busy = true;
        try {
            projector.openUrl(cmd.toJson());
            // Recorded only after openUrl returned, so a command whose hand-off threw never
            // becomes the last command.
            lastCmd = cmd;
        } finally {
            busy = false;
        }
        return true;
    }

    /** The command the screen last took, or null. */
    public synchronized Cmd getLastCmd() {
        return lastCmd;
    }

    /** Ends the projection. */
    public synchronized void close() {
        // Acts on the shared ProjectorManager instance, so it ends the projection for every holder
        // of it, not only for this client.
        projector.stopProjection(null);
    }
}
