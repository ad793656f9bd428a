/*
 * Serializable holder of an audio channel's dxid and name, passed in intents. The audio player
 * shows the name as its title when it has no source to play.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * An audio channel to play: its id and name.
 */
public class AudioChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dxid;
    private String name;

    public String getDxid() { return dxid; }
    public void setDxid(String dxid) { this.dxid = dxid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
