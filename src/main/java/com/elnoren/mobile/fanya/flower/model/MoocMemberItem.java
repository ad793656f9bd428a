/*
 * Immutable value holding the four identifiers that pick out one member in one class of one
 * course. The constructor sets the fields once and only getters follow; nothing checks that they
 * are non-null.
 */
package com.elnoren.mobile.fanya.flower.model;

/** A class member whose flower statistics are asked for: the member and the class it is in. */
public class MoocMemberItem {
    private String fid;
    private String uid;
    private String classId;
    private String courseId;

    public MoocMemberItem(String fid, String uid, String classId, String courseId) {
        this.fid = fid;
        this.uid = uid;
        this.classId = classId;
        this.courseId = courseId;
    }

    public String getFid() {
        return fid;
    }

    public String getUid() {
        return uid;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }
}
