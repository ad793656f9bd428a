/*
 * Plain mutable holder of ten fields, six ints and four strings, with a getter and setter for each
 * and no other logic. Unlike its neighbours in this package, it is not Parcelable, so it cannot be
 * put into a Parcel as it stands.
 */
package com.elnoren.mobile.group.bean;

public class InfoBean {

    /**
     * Int fields start at 0 and strings at null until set, so an unset count or score reads the
     * same as a real zero.
     */
    private int type;
    private String title;
    private int count;
    private int status;
    private String content;
    private int level;
    private int rank;
    private int score;
    private String summary;
    private String remark;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
