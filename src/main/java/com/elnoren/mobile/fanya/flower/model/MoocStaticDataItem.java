/*
 * Mutable data holder for one score entry, with a getter and setter for each field and no logic of
 * its own. The type field selects which of the four kinds the entry counts, and uid with classId
 * tie it to the member and the class. Nothing here checks that type lies from 1 to 4 or that score
 * and addScore are non-negative.
 */
package com.elnoren.mobile.fanya.flower.model;

/**
 * One score of a member in a class: type 1 check-ins, 2 class activity, 3 homework, 4 task
 * points; addScore is what the teacher added by hand.
 */
public class MoocStaticDataItem {
    private int id;
    private int addScore;
    private int score;
    private int type;
    private String uid;
    private String classId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAddScore() {
        return addScore;
    }

    public void setAddScore(int addScore) {
        this.addScore = addScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
