/*
 * Holds one download's data as a plain bean that Gson serializes. The manager saves every
 * non-transient field to preferences and changes state and sizes in place from its worker thread,
 * while UI code reads the same object.
 */
package com.elnoren.mobile.downloadcenter.download;

/**
 * A package to download: its id, title, address (null: the package of the id), the folder and
 * file it goes to, the course it belongs to (enclosure) and its kind (cateId 0 a whole subject,
 * 1 a chapter of a course), with its state and progress. sum and count are the chapters of a
 * course row and how many of them are finished.
 */
public class DownloadTask {
    private String id;
    private String title;
    private String url;
    private String filePath;
    private String fileName;
    private String enclosure;
    private int cateId;
    /**
     * Starts as queued, so a new task shows as waiting.
     */
    private DownloadState downloadState = DownloadState.INITIALIZE;
    private long totalSize;
    private long finishedSize;
    /**
     * Saved with the task; set to true when the user agrees to download over mobile data.
     */
    private boolean allowDownOnNoWifi;
    /**
     * transient: Gson skips these fields, so they are never saved and read 0 after loading.
     */
    private transient int sum;
    private transient int count;

    /**
     * Used by Gson. It leaves filePath and fileName null, so loaded tasks take them from the saved
     * values.
     */
    public DownloadTask() {
    }

    public DownloadTask(String id, String title, String url, String filePath, String fileName, String enclosure, int cateId) {
        this.id = id;
        this.title = title;
        this.url = url;
        // For example, id 42 with no folder or file name goes to DownloadPaths.DOWNLOAD_PATH as
        // 42.zip.
        this.filePath = filePath == null ? DownloadPaths.DOWNLOAD_PATH : filePath;
        this.fileName = fileName == null ? id + ".zip" : fileName;
        this.enclosure = enclosure;
        this.cateId = cateId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public boolean isAllowDownOnNoWifi() {
        return allowDownOnNoWifi;
    }

    public void setAllowDownOnNoWifi(boolean allowDownOnNoWifi) {
        this.allowDownOnNoWifi = allowDownOnNoWifi;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
