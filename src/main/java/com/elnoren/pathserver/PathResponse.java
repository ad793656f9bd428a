/*
 * Serializable bean of book details, filled field by field from query parameters and carried in an
 * intent extra, so every field may be null except pages.
 */
package com.elnoren.pathserver;

import java.io.Serializable;

/**
 * What the path request returns for a book: its details and where its file is.
 */
public class PathResponse implements Serializable {
    /**
     * Declared explicitly so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private String bookName;
    private String author;
    private String ssid;
    private String publisher;
    private String publishDate;
    /**
     * 0 when the request gave no readable number for it.
     */
    private int pages;
    private String pdzUrl;
    private String mediaType;

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSSId() { return ssid; }
    /**
     * This accessor pair uses SSId casing while the field is ssid.
     */
    public void setSSId(String ssid) { this.ssid = ssid; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public String getPdzUrl() { return pdzUrl; }
    public void setPdzUrl(String pdzUrl) { this.pdzUrl = pdzUrl; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
}
