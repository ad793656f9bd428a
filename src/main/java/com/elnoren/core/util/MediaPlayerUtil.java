/*
 * Keeps a single static MediaPlayer, so starting any recording first stops the one before, and
 * reports each change to one static listener. play, stop, pause and setListener are synchronized
 * on the class, and the completion callback takes the same lock, so player, currentPlayingId and
 * listener change together. Playback is prepared synchronously on the calling thread.
 */
package com.elnoren.core.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice recording at a time, from a file or a URL. The id of what plays is kept in
 * {@link #currentPlayingId}; the listener hears when it starts (init), stops and completes.
 */
public class MediaPlayerUtil {

    /** Told about the recording that plays. */
    public interface OnPlayListener {
        void init();

        void onStop();

        void onComplete();
    }

    /**
     * Non-null only while a playback that started successfully has not yet been stopped, completed
     * or replaced.
     */
    public static String currentPlayingId;
    private static MediaPlayer player;
    private static OnPlayListener listener;

    /** Sets who hears about the next playback; the one before is told that it stopped. */
    public static synchronized void setListener(OnPlayListener l) {
        // Replacing the listener tells the old one onStop even when nothing is playing; setting
        // the same listener again does nothing.
        if (listener != null && listener != l) {
            listener.onStop();
        }
        listener = l;
    }

    public static void playFile(Context context, File file, String id) {
        play(file.getAbsolutePath(), id);
    }

    public static void playUrl(Context context, String url, String id) {
        play(url, id);
    }

    private static synchronized void play(String source, String id) {
        // Stops and frees the previous player first, without telling the listener.
        release();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(source);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    synchronized (MediaPlayerUtil.class) {
                        // A completion from a player that has since been replaced or released is
                        // ignored, so it cannot end the current playback.
                        if (player == m) {
                            release();
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }
                }
            });
            // prepare blocks until the source is ready, which for a URL includes network reads.
            mp.prepare();
            mp.start();
            // Stored only after start succeeds, so a failure leaves player and currentPlayingId
            // null, as release set them above.
            player = mp;
            currentPlayingId = id;
            if (listener != null) {
                listener.init();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The half-built player is freed, and the listener hears onStop instead of init.
            mp.release();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public static synchronized void pause() {
        // Pausing keeps the player and currentPlayingId and does not notify the listener.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static synchronized void stop() {
        // The listener is told only when a player existed, so stop with nothing playing is silent.
        boolean wasPlaying = player != null;
        release();
        if (wasPlaying && listener != null) {
            listener.onStop();
        }
    }

    /**
     * Callers hold the class lock; release itself takes no lock.
     */
    private static void release() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException in some player states; it is ignored so the
                // player is still released.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        currentPlayingId = null;
    }
}
