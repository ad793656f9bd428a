/*
 * Holds the one constant for the homework list type; the private constructor keeps the class from
 * being instantiated.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * The list type of the homework (task) list: HomeworkListActivity's "type" extra and the
 * examType key of the homework list URL ({@link HomeworkListFragment#examType} is the exams').
 */
public final class HomeworkTaskType {

    public static final String taskType = "work";

    private HomeworkTaskType() {
    }
}
