/*
 * Plain Serializable record whose fields are public and also have getters and setters, so callers
 * may use either.
 */
package com.elnoren.reminder.bean;

import java.io.Serializable;

/**
 * One reminder as RemindDao stores it: when it was made, when it goes off, its repeat interval
 * (0 = no repeat), its text, whether it was handled (isRead 1) and the JSON of the topic, note or
 * notice it belongs to. Intents carry it as a Serializable ("remind", "reminder").
 */
public class RemindBean implements Serializable {

    /**
     * Declared explicitly so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * Boxed Longs, so the times can be null, as they are after the no-argument constructor.
     */
    public Long creatTime;
    public Long happenTime;
    /**
     * Held apart from happenTime; nothing in this class ties the two together.
     */
    public Long remindTime;
    public String remindContent;
    /**
     * 0 or 1; the box's tabs use the same values as their flag.
     */
    public int isRead;
    /**
     * Stored as raw JSON text; this class does not parse it.
     */
    public String noteJsonString;

    public RemindBean() {
    }

    /**
     * Leaves noteJsonString null; it is set separately.
     */
    public RemindBean(int id, Long creatTime, Long happenTime, Long remindTime, String remindContent, int isRead) {
        this.id = id;
        this.creatTime = creatTime;
        this.happenTime = happenTime;
        this.remindTime = remindTime;
        this.remindContent = remindContent;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Long creatTime) {
        this.creatTime = creatTime;
    }

    public Long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(Long happenTime) {
        this.happenTime = happenTime;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getNoteJsonString() {
        return noteJsonString;
    }

    public void setNoteJsonString(String noteJsonString) {
        this.noteJsonString = noteJsonString;
    }
}
