/*
 * Aliases HomeworkTaskType.taskType, so both names always give the same list type.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * The list type the chat search's task entry opens HomeworkListActivity with: the homework
 * (task) list, {@link HomeworkTaskType#taskType}.
 */
public final class HomeworkType {

    public static final String examType = HomeworkTaskType.taskType;

    private HomeworkType() {
    }
}
