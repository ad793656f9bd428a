/*
 * A read-only record filled from the JSON by field name. status is the only value with a setter,
 * so it is the one field code can change after parsing; all others stay as parsed. Times are
 * longs, and ids mix int and string types as the fields declare.
 */
package com.elnoren.mobile.fanya;

/**
 * A homework or exam of a student: its task page (dotaskurl), when it opens, the share of task
 * points it needs (finishstandard, percent; "0" for none) and its status. clientExam 1 means it
 * can only be taken on a computer.
 */
public class HomeworkInfo {
    private int id;
    private String title;
    private String taskrefid;
    private String courseId;
    private String classid;
    private String coursename;
    private String coursecover;
    private String dotaskurl;
    /**
     * Kept as text, so the "0" for none is compared as a string, not as a number.
     */
    private String finishstandard;
    private int status;
    private int clientExam;
    private long taskopentime;
    private long taskcreatetime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskrefid() {
        return taskrefid;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassid() {
        return classid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getCoursecover() {
        return coursecover;
    }

    public String getDotaskurl() {
        return dotaskurl;
    }

    public String getFinishstandard() {
        return finishstandard;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter in the class, so a shown status can be updated without reloading the item.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getClientExam() {
        return clientExam;
    }

    public long getTaskopentime() {
        return taskopentime;
    }

    public long getTaskcreatetime() {
        return taskcreatetime;
    }
}
