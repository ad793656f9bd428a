/*
 * Holds one bookmark with a getter and a setter per field; it is filled when the bookmarks load
 * and read by the list adapter and BookmarkActivity. The id is what a delete passes to the
 * database. The two URLs are local files, checked before they are opened. insertTime orders the
 * list and is shown as each row's date.
 */
package com.elnoren.mobile.bookmark;

/**
 * A place in an offline course that the user marked: the course and chapter (ids and names), the
 * marked text, when it was made, whose it is, the pages it opens (the chapter page and the
 * subject's first page), its kind (3 a chapter of a course, 4 a single resource) and its JSON
 * info (author, cover). attach ("1": the package is in the download center), author and cover are
 * filled when the list loads.
 */
public class Bookmark {
    /**
     * Key passed to BookmarkDbHelper.deleteBookmark.
     */
    private String id;
    private String chapterId;
    /**
     * With courseName it makes the row title "course - chapter". The viewer title uses it first
     * and falls back to courseName.
     */
    private String chapterName;
    /**
     * Shown under the title in the list row.
     */
    private String content;
    private String courseId;
    private String courseName;
    /**
     * Milliseconds since the epoch, as android.text.format.DateFormat reads a long. The list sorts
     * on it, newest first, and shows it as yyyy-MM-dd HH:mm.
     */
    private long insertTime;
    private String puid;
    private String chapterUrl;
    /**
     * Same form as chapterUrl; opened when the bookmark is not for a chapter.
     */
    private String specialUrl;
    private int type;
    private String jsonInfo;
    private String attach;
    /**
     * Shown after the date in the row when it is not empty.
     */
    private String author;
    private String cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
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
