/*
 * Plain holder with a getter and setter for a course name, an author and a cover string.
 */
package com.elnoren.mobile.group;

/**
 * The course a reply to the current user was written in.
 */
public class SubjectReplyMe {
    private String courseName;
    private String author;
    private String cover;

    /**
     * Leaves all three fields null until they are set, so readers must handle missing values.
     */
    public SubjectReplyMe() {
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
