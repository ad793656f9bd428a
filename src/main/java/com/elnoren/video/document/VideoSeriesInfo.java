/*
 * Serializable holder of a video series' serid and title, passed in intents. The video player
 * shows the title as its window title when it has no source to play.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * A video series to play: its id and title.
 */
public class VideoSeriesInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serid;
    private String title;

    public String getSerid() { return serid; }
    public void setSerid(String serid) { this.serid = serid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
