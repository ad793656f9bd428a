/*
 * Holds one measurement of the clear-cache service, the image, voice and total sizes in bytes,
 * together with the flags that say which caches a clear should empty. Only plain getters and
 * setters are shown, and nothing ties the total to the other two sizes: each of the three is
 * stored exactly as it is set.
 */
package com.elnoren.mobile.main.ui;

/**
 * The cache sizes the clear-cache service measured (bytes), and which caches a clear empties:
 * images, voice messages, old chat sessions.
 */
public class ClearCacheData {
    private long imageSize;
    private long voiceSize;
    private long totalSize;
    /**
     * The three flags start out false, so a new instance asks for no cache to be cleared until a
     * setter turns one on.
     */
    private boolean clearImg;
    private boolean clearVoice;
    private boolean clearOldSession;

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isClearImg() {
        return clearImg;
    }

    public void setClearImg(boolean clearImg) {
        this.clearImg = clearImg;
    }

    public boolean isClearVoice() {
        return clearVoice;
    }

    public void setClearVoice(boolean clearVoice) {
        this.clearVoice = clearVoice;
    }

    public boolean isClearOldSession() {
        return clearOldSession;
    }

    public void setClearOldSession(boolean clearOldSession) {
        this.clearOldSession = clearOldSession;
    }
}
