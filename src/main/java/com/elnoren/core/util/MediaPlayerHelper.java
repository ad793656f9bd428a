/*
 * Declares only the PlayerCallback interface; it keeps no state and contains no playback logic
 * itself.
 */
package com.elnoren.core.util;

/**
 * Holds the callback that video attachment views give to the players that show them.
 */
public class MediaPlayerHelper {

    /** Told when playing starts, pauses or stops. */
    public interface PlayerCallback {
        void onPlay();

        void onPause();

        void onStop();
    }
}
