// Stand-in for the live video player SDK (com.ksyun.media.player): it decodes no video. It keeps
// the player's states: a data source is prepared at once (a 0x0 picture), start and pause move a
// clock for the position, stop and reset end playing, and it tells its listeners as a player does.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYReloadMode { KSY_RELOAD_MODE_FAST, KSY_RELOAD_MODE_ACCURATE }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long playedBefore;
    private long playingSince;
    private int rotateDegree;
    private int videoScalingMode;

    KSYMediaPlayer() {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int connectSeconds, int readSeconds) {
    }

    /**
     * The holder is ignored in this stub, so nothing is ever drawn, whereas the SDK player renders
     * decoded video onto this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setRotateDegree(int degree) {
        rotateDegree = degree;
    }

    public void setDataSource(String path) {
        if (dataSource != null) {
            throw new IllegalStateException("call reset() before setting another data source");
        }
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Prepares the data source; the prepared listener is told on the main thread. */
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!source.equals(dataSource)) {
                    return;
                }
                prepared = true;
                if (onVideoSizeChangedListener != null) {
                    // The size reported here is always 0x0 with a 1:1 aspect, where the SDK
                    // reports the picture size of the decoded stream.
                    onVideoSizeChangedListener.onVideoSizeChanged(KSYMediaPlayer.this, 0, 0, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    /** Plays another source (or the same one again) from its start. */
    public void reload(String path, boolean flushBuffer, KSYReloadMode mode) {
        reset();
        setDataSource(path);
        prepareAsync();
    }

    public void reload(String path, boolean flushBuffer) {
        reload(path, flushBuffer, KSYReloadMode.KSY_RELOAD_MODE_FAST);
    }

    public void start() {
        if (!prepared) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        if (!playing) {
            playing = true;
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        if (playing) {
            playedBefore += SystemClock.elapsedRealtime() - playingSince;
            playing = false;
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        stop();
        dataSource = null;
        playedBefore = 0;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    /** Moves the position to position milliseconds; the seek listener is told on the main thread. */
    public void seekTo(long position) {
        playedBefore = Math.max(0, position);
        if (playing) {
            playingSince = SystemClock.elapsedRealtime();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    /** How long it has played, in milliseconds. */
    public long getCurrentPosition() {
        // Unlike the SDK, which reports the decoded position, this comes only from the
        // elapsed-time clock: play 3000 ms, pause, then play 2000 ms more, and it gives 5000.
        return playedBefore + (playing ? SystemClock.elapsedRealtime() - playingSince : 0);
    }

    /** A live stream has no length: 0. */
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
