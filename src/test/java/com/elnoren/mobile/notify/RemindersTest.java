/*
 * Drives the reminder box reached from the messages tab: adding reminders, firing the alarm one
 * schedules, marking it done, deleting one or all, and showing the note a reminder was set on.
 * openReminders signs in as the student and lands on RemindBoxActivity; addReminder must start
 * there and checks that it returns there. stored reads the phone's reminder table through a fresh
 * RemindDao each time, so every check sees the rows as they are at that moment.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.reminder.activity.GroupEditActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.Constants;
import com.elnoren.reminder.d.RemindDao;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Reminders from the messages tab's system messages: the reminder box, adding, the alarm, the detail, deleting. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    private void openReminders() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(3);
        driver.clickText("系统消息");
        driver.clickText("提醒");
        driver.current(RemindBoxActivity.class);
    }

    private void addReminder(String text, String repeat) {
        driver.click(driver.id("iv_menu"));
        driver.clickText("新增提醒");
        driver.type(driver.id("et_remind_content"), text);
        // With null the editor's default repeat is kept; otherwise the repeat row is opened and
        // the option with that label is picked.
        if (repeat != null) {
            driver.click(driver.id("repeat_time"));
            driver.clickText(repeat);
        }
        driver.click(driver.id("actionbar_tv_right"));
        driver.current(RemindBoxActivity.class);
    }

    private List<RemindBean> stored() {
        return new RemindDao(driver.app()).findAll();
    }

    @Test
    public void addedReminderRaisesItsAlarmAndIsDone() {
        openReminders();
        addReminder("Return library books", "每天");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Return library books"));
        RemindBean added = stored().get(0);
        // The daily repeat is stored as the reminder's remindTime, equal to ONE_DAY_MILLIS.
        assertEquals(Constants.ONE_DAY_MILLIS.longValue(), added.getRemindTime().longValue());

        AlarmManager alarms = (AlarmManager) driver.app().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must be set for exactly the reminder's happenTime.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(added.getHappenTime().longValue(), alarm.getTriggerAtMs());
        // The shadow AlarmManager only records alarms, so the clock is moved forward and the
        // alarm's PendingIntent is sent by hand; a cancelled intent fails the test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        try {
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        driver.follow();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert that follows must be showing and its message must start with the reminder's
        // text.
        assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith("Return library books"));
        driver.clickText("查看");
        driver.current(RemindDetailActivity.class);
        assertTrue(driver.visibleTexts().contains("Return library books"));

        driver.click(driver.id("set_done"));
        // Done: this one is handled, and the daily repeat adds the next day's.
        assertEquals(1, new RemindDao(driver.app()).findById(added.getId()).getIsRead());
        List<RemindBean> next = new RemindDao(driver.app()).findUnreadList();
        assertEquals(1, next.size());
        // The new unread reminder falls one interval later: its happenTime is the old happenTime
        // plus ONE_DAY_MILLIS.
        assertEquals(added.getHappenTime() + Constants.ONE_DAY_MILLIS, next.get(0).getHappenTime().longValue());
    }

    @Test
    public void openDeleteAndDeleteSeveral() {
        openReminders();
        addReminder("Buy chalk", null);
        addReminder("Call parents", null);
        addReminder("Water plants", null);

        driver.clickText("Buy chalk");
        driver.current(RemindDetailActivity.class);
        // Deleting from the detail asks for confirmation and returns to the box with one row
        // fewer: three added, two left.
        driver.click(driver.id("remind_delete"));
        driver.clickText("确定");
        driver.current(RemindBoxActivity.class);
        assertFalse(driver.visibleTexts().contains("Buy chalk"));
        assertEquals(2, stored().size());

        driver.click(driver.id("iv_menu"));
        driver.clickText("批量编辑");
        driver.current(GroupEditActivity.class);
        // Select all and then delete clears the remaining two rows with no confirm step, leaving
        // none; back then shows the empty-box text.
        driver.clickText("全选");
        driver.click(driver.id("group_edit_delete_tv"));
        assertEquals(0, stored().size());
        driver.back();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("暂无提醒"));
    }

    /** A reminder set in the note editor: its detail shows the note it was set on. */
    @Test
    public void reminderDetailShowsItsNote() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(1);
        driver.click(driver.id("rbtnMy"));
        driver.click(shown(driver.current().getWindow().getDecorView(), driver.id("btnRight2")));
        driver.clickText("新建笔记");
        // The reminder is set in the note editor before the note is saved; the await below waits
        // until the reminder row exists and carries the note's JSON.
        driver.click(driver.id("iv_operation"));
        driver.clickText("提醒");
        driver.type(driver.id("et_remind_content"), "Revise chapter two");
        driver.click(driver.id("actionbar_tv_right"));
        driver.type(driver.id("etTitle"), "Chapter two");
        // The note body's editor is found as the first EditText under contentView, by type rather
        // than by id.
        AppDriver.find(driver.view(driver.id("contentView")), EditText.class).setText("Limits and series");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.await(() -> !stored().isEmpty() && stored().get(0).getNoteJsonString() != null));

        driver.tab(3);
        driver.clickText("系统消息");
        driver.clickText("提醒");
        driver.clickText("Revise chapter two");
        driver.current(RemindDetailActivity.class);
        // The detail must show the title of the note the reminder was bound to.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chapter two"));
    }

    /** The shown view with this id (the main tabs' hidden pages hold the same ids). */
    private static View shown(View view, int id) {
        // An invisible view ends the search for its whole subtree with null, so a match inside a
        // hidden page is never returned; a visible view with the id is returned before its
        // children are looked at.
        if (view.getVisibility() != View.VISIBLE || view.getId() == id) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        // The ViewGroup check is in the loop condition, so a visible leaf without the id gives
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
