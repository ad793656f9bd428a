/*
 * Static entry points other screens call to open reminder screens and to store a JSON string on
 * reminders. Each call builds its own RemindDao or RemindAlarmManager from the given context, so
 * nothing is kept between calls. Reminders are found by createTime; inserts and updates go through
 * RemindAlarmManager so alarms follow the rows, while deleteRemind goes straight to the DAO.
 * Several methods only forward to attachNotes or updateNote.
 */
package com.elnoren.reminder.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.reminder.activity.RemindBoxActivity;
import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.activity.RemindDetailByNetActivity;
import com.elnoren.reminder.bean.RemindBean;

import java.util.ArrayList;
import java.util.List;

public class RemindNavigator {

    public static void openRemindBox(Context context) {
        Intent intent = new Intent(context, RemindBoxActivity.class);
        context.startActivity(intent);
    }

    public static RemindBean findLatestUnread(Context context) {
        RemindDao dao = new RemindDao(context);
        return dao.findLatestUnread();
    }

    /**
     * A reminder stored under createTime opens RemindDetailActivity with the whole bean as a
     * Serializable extra; otherwise RemindDetailByNetActivity gets the three values passed in, the
     * only case that uses happenTime and remindContent.
     */
    public static void openDetail(Context context, Long createTime, Long happenTime, String remindContent) {
        RemindDao dao = new RemindDao(context);
        RemindBean remindBean = dao.findByCreateTime(createTime);
        if (remindBean != null) {
            //进入详情界面
            Intent intent = new Intent(context, RemindDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("remind", remindBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, RemindDetailByNetActivity.class);
            // The extra keys are the literal strings "remindeContent" and "creatTime"; the
            // receiving activity must read these exact keys.
            intent.putExtra("remindeContent", remindContent);
            intent.putExtra("happenTime", happenTime);
            intent.putExtra("creatTime", createTime);
            context.startActivity(intent);
        }
    }

    /**
     * Sets the same string on every bean, inserts each through RemindAlarmManager.add, which arms
     * its alarm when the insert succeeds, and returns the beans in order; a null or empty list
     * gives null, not an empty list.
     */
    public static List<RemindBean> attachNotes(Context context, List<RemindBean> remindBeanList, String noteJson) {
        List<RemindBean> resultList = null;
        RemindAlarmManager remindAlarmManager = new RemindAlarmManager(context);
        if (remindBeanList != null && remindBeanList.size() > 0) {
            resultList = new ArrayList<>();
            for (RemindBean remindBean : remindBeanList) {
                remindBean.setNoteJsonString(noteJson);
                // add returns the same bean object, now carrying its new row id or -1.
                remindBean = remindAlarmManager.add(remindBean);
                resultList.add(remindBean);
            }
        }
        return resultList;
    }

    /**
     * Finds the reminder by createTime and saves it with the new string through
     * RemindAlarmManager.update, which also re-arms its alarm; with no match nothing happens.
     */
    public static void updateNote(Context context, Long createTime, String noteList) {
        RemindDao dao = new RemindDao(context);
        RemindBean remindBean = dao.findByCreateTime(createTime);
        if (remindBean != null) {
            remindBean.setNoteJsonString(noteList);
            RemindAlarmManager remindAlarmManager = new RemindAlarmManager(context);
            remindAlarmManager.update(remindBean);
        }
    }

    /** attachNotes under the names the notice, topic and note editors call it by. */
    public static List<RemindBean> addReminds(Context context, List<RemindBean> remindBeanList, String sourceJson) {
        return attachNotes(context, remindBeanList, sourceJson);
    }

    public static List<RemindBean> addReminders(Context context, List<RemindBean> remindBeanList, String sourceJson) {
        return attachNotes(context, remindBeanList, sourceJson);
    }

    public static List<RemindBean> bindTopicToReminds(Context context, List<RemindBean> remindBeanList, String topicJson) {
        return attachNotes(context, remindBeanList, topicJson);
    }

    /** updateNote under the names the notice, topic and note editors call it by. */
    public static void updateRemind(Context context, Long createTime, String sourceJson) {
        updateNote(context, createTime, sourceJson);
    }

    public static void bindTopicToRemind(Context context, Long createTime, String topicJson) {
        updateNote(context, createTime, topicJson);
    }

    public static void bindSource(Context context, Long createTime, String sourceJson) {
        updateNote(context, createTime, sourceJson);
    }

    /**
     * Removes every row with this createTime through the DAO alone; unlike
     * RemindAlarmManager.delete, no alarm is cancelled and no toast shown.
     */
    public static void deleteRemind(Context context, Long creatTime) {
        RemindDao dao = new RemindDao(context);
        dao.deleteByCreateTime(creatTime);
    }
}
