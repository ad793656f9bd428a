/*
 * Holds one audio file's media-store fields as a plain Serializable value, filled and read through
 * its getters and setters. It carries no logic.
 */
package com.elnoren.bookshelf.imports;

import java.io.Serializable;

/**
 * An audio file of the media store: id, title, artist, album, size, duration, path and name.
 */
public class AudioItem implements Serializable {
    /**
     * A fixed version number, so serialized items stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id, size and duration are 0 until set, and the String fields are null until set.
     */
    private long id;
    private String title;
    private String arrtist;
    private String album;
    private long size;
    private long duration;
    /**
     * Per the class description, this holds the file's path.
     */
    private String url;
    private String name;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArrtist() { return arrtist; }
    public void setArrtist(String arrtist) { this.arrtist = arrtist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
