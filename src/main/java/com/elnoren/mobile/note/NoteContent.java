/*
 * Plain data holder for a note's content, title, id, summary, author and images, with no logic
 * beyond getters and setters; every field starts as null.
 */
package com.elnoren.mobile.note;

import java.util.List;

public class NoteContent {
    private String content;
    private String title;
    private String id;
    private String summary;
    private String author;
    /**
     * The same list reference is stored and returned, so edits made through either side are
     * shared.
     */
    private List<NoteImage> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
