/*
 * Carries a recording's file path and its length as a Serializable, the form RecorderActivity puts
 * into a Bundle.
 */
package com.elnoren.mobile.graphicwork;

import java.io.Serializable;

/**
 * A finished voice recording: its file and length in seconds.
 */
public class UploadRecorderInfo implements Serializable {
    /**
     * Fixed so the serialized form stays readable across builds of the class.
     */
    private static final long serialVersionUID = 1L;

    private String audioPath;
    /**
     * Length in whole seconds.
     */
    private int audioLegth;

    public String getAudioPath() { return audioPath; }
    public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
    public int getAudioLegth() { return audioLegth; }
    public void setAudioLegth(int audioLegth) { this.audioLegth = audioLegth; }
}
