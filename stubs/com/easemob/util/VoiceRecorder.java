// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

/**
 * Records speech with the device's MediaRecorder into an AMR file, and tells the handler the
 * sound level (0..13) every 100 ms while recording.
 */
public class VoiceRecorder {
    /** stopRecoding's answer when the microphone could not be used. */
    public static final int PERMISSION_DENIED = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording to a new file named after name; returns the file's path. */
    public String startRecording(String appKey, String name, Context context) {
        discardRecording();
        String safe = name == null ? "voice" : name.replaceAll("[^A-Za-z0-9_-]", "");
        File file = new File(PathUtil.getInstance().getVoicePath(), safe + System.currentTimeMillis() + ".amr");
        voiceFilePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("can't record: " + e.getMessage(), e);
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelReporter);
        return voiceFilePath;
    }

    private final Runnable levelReporter = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null) {
                return;
            }
            int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
            handler.sendMessage(handler.obtainMessage(Math.min(13, Math.max(0, level))));
            handler.postDelayed(this, 100);
        }
    };

    /** Stops; answers the length in whole seconds, or PERMISSION_DENIED when nothing was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        handler.removeCallbacks(levelReporter);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            return PERMISSION_DENIED;
        }
        recorder.release();
        recorder = null;
        File file = new File(voiceFilePath);
        if (!file.exists() && file.getParentFile() != null && !file.getParentFile().canWrite()) {
            return PERMISSION_DENIED;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    /** Stops and deletes the file being recorded. */
    public void discardRecording() {
        if (recorder != null) {
            recording = false;
            handler.removeCallbacks(levelReporter);
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded yet
            }
            recorder.release();
            recorder = null;
            if (voiceFilePath != null) {
                new File(voiceFilePath).delete();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
