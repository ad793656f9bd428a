package com.elnoren.mobile.chat.event;

import com.elnoren.mobile.chat.AttChatCourse;

/**
 * Posted when a course activity in a chat is tapped, so the course screen opens it.
 */
public class LessonActiveEvent {
    private final AttChatCourse course;

    public LessonActiveEvent(AttChatCourse course) {
        this.course = course;
    }

    public AttChatCourse getCourse() {
        return course;
    }
}
