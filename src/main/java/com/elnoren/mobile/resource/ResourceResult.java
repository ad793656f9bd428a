/*
 * A plain holder: every field starts at 0 or null until its setter runs. Setters store the given
 * list itself, so a later change to that list shows through the getter too.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * The server's answer to a subscription refresh: the result code, the sync code (mcode) to send
 * next time, and the resource lists (custom folders, pinned, fixed and plain channels) with the
 * per-category controls.
 */
public class ResourceResult {
    private int result;
    /**
     * Kept as a string and handed back unchanged; nothing here reads or checks it.
     */
    private String mcode;
    private List<Resource> channelList;
    private List<Resource> customFolderList;
    private List<Resource> topsignChannelList;
    private List<Resource> fixChannelList;
    /**
     * Holds ResControl entries rather than resources, one per category.
     */
    private List<ResControl> cataChannelList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public List<Resource> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Resource> channelList) {
        this.channelList = channelList;
    }

    public List<Resource> getCustomFolderList() {
        return customFolderList;
    }

    public void setCustomFolderList(List<Resource> customFolderList) {
        this.customFolderList = customFolderList;
    }

    public List<Resource> getTopsignChannelList() {
        return topsignChannelList;
    }

    public void setTopsignChannelList(List<Resource> topsignChannelList) {
        this.topsignChannelList = topsignChannelList;
    }

    public List<Resource> getFixChannelList() {
        return fixChannelList;
    }

    public void setFixChannelList(List<Resource> fixChannelList) {
        this.fixChannelList = fixChannelList;
    }

    public List<ResControl> getCataChannelList() {
        return cataChannelList;
    }

    public void setCataChannelList(List<ResControl> cataChannelList) {
        this.cataChannelList = cataChannelList;
    }
}
