/*
 * Keeps the reminder table and the system alarms in step: each change goes through RemindDao and
 * is then mirrored by arming or cancelling an RTC_WAKEUP alarm that broadcasts to AlarmReceive. A
 * reminder's row id is both the PendingIntent request code and the remindId extra, so setAlarm and
 * cancelAlarm address the same alarm. rescheduleAll sorts reminders against the current time into
 * handled, moved forward or re-armed. Delete and update report their outcome with short toasts.
 */
package com.elnoren.reminder.d;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.receiver.AlarmReceive;

import java.util.List;

/**
 * 通过AlarmManager打开通知
 */
public class RemindAlarmManager {
    public Context context;
    public RemindDao dao;

    public RemindAlarmManager(Context context) {
        this.context = context;
        dao = new RemindDao(context);
    }

    public void addAll(List<RemindBean> list) {
        for (RemindBean bean : list) {
            add(bean);
        }
    }

    public void rescheduleAll(List<RemindBean> list) {
        for (RemindBean bean : list) {
            // Cases by remindTime, an interval added to happenTime, and happenTime against now: a
            // past reminder with remindTime 0 or less is marked handled and its alarm cancelled; a
            // past one with an interval moves forward; a future one is saved again, which re-arms
            // its alarm. A happenTime exactly equal to the clock reading matches no branch.
            if (bean.getRemindTime() <= 0 && bean.getHappenTime() < System.currentTimeMillis()) {//过期提醒
                markHandled(bean, 1);
            } else if (bean.getRemindTime() > 0 && bean.getHappenTime() < System.currentTimeMillis()) {//过期提醒
                // Only one interval is added: with happenTime yesterday 09:00 and remindTime one
                // day (86400000 ms) the new time is today 09:00, but a reminder missed by two or
                // more intervals is still in the past after this step.
                bean.setHappenTime(bean.getHappenTime() + bean.getRemindTime());
                update(bean);
            } else if (bean.getRemindTime() <= 0 && bean.getHappenTime() > System.currentTimeMillis()) {
                update(bean);
            } else if (bean.getRemindTime() > 0 && bean.getHappenTime() > System.currentTimeMillis()) {
                update(bean);
            }
        }
    }

    //提交数据
    public RemindBean add(RemindBean bean) {
        // insert returns the new row id or -1; the id is stored on the bean either way, and the
        // alarm is armed only for a real row so its request code matches the stored remindId.
        int id = dao.insert(bean);
        bean.setId(id);
        if (id != -1) {// 插入数据库成功
            setAlarm(bean);
        }
        return bean;
    }

    public void deleteAll(List<RemindBean> list) {
        for (RemindBean bean : list) {
            delete(bean);
        }
    }

    //删除提醒
    public void delete(RemindBean bean) {
        int temp = dao.deleteById(bean.getId());
        if (temp != -1) {
            cancelAlarm(bean);
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    //修改数据
    public void update(RemindBean bean) {
        int temp = dao.update(bean);
        if (temp != -1) {// 修改数据库成功
            setAlarm(bean);
        } else {
            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    //启动提醒
    public void setAlarm(RemindBean bean) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceive.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach AlarmReceive even while the app
        // is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("remindId", bean.getId());
        // The reminder id is the request code, so each reminder has its own PendingIntent, and
        // arming the same id again replaces its earlier alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, bean.getId(), intent, PendingIntent.FLAG_IMMUTABLE);
        // From KitKat on, set() may be deferred and batched, so setExact is used to fire at
        // happenTime itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, bean.getHappenTime(), sender);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, bean.getHappenTime(), sender);
        }
    }

    public void cancelAlarm(RemindBean bean) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceive.class);
        // This intent carries no extras, but PendingIntent matching ignores extras, so the same
        // receiver class and request code find the PendingIntent made in setAlarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, bean.getId(), intent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(sender);
    }

    /**
     * The same readState value is written to both isRead and redFlag before the alarm is
     * cancelled; rescheduleAll passes 1.
     */
    public void markHandled(RemindBean bean, int readState) {
        dao.updateReadState(bean.getId(), readState);
        dao.updateRedFlag(bean.getId(), readState);
        cancelAlarm(bean);
    }
}
