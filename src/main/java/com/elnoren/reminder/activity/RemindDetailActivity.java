/*
 * Read-only view of one reminder passed in the "remind" extra. It shows the time, repeat label,
 * content and an optional attached note parsed from the bean's note JSON. From here the user can
 * delete after a confirmation dialog, mark the reminder handled, or double-tap the content to open
 * AddRemindActivity in edit mode with fromFlag 3. Marking a repeating reminder handled also adds a
 * new reminder one period later. The dialog button listeners and the double-tap handler each end
 * by closing this screen or leaving it open.
 */
package com.elnoren.reminder.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reminder.R;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.Constants;
import com.elnoren.reminder.d.RemindAlarmManager;

import java.util.Date;

import org.json.JSONObject;

public class RemindDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIcon;
    private ImageView addIcon;
    private TextView rightText;
    private TextView titleText;
    private TextView timeText;
    private TextView repeatText;
    private TextView contentText;

    private LinearLayout noteWidget;
    private TextView noteTitleText;
    private TextView noteContentText;
    private TextView noteFromText;
    private Button deleteButton;
    private Button doneButton;
    /**
     * Bean shown and acted on. Every action below works on this instance.
     */
    private RemindBean reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
        initViews();
        reminder = (RemindBean) getIntent().getSerializableExtra("remind");
        if (reminder != null) {
            // A happen time of 0 shows 未知 instead of a formatted date.
            timeText.setText(0 != reminder.getHappenTime() ? Constants.DATE_FORMAT.format(new Date(reminder.getHappenTime())) : "未知");
            contentText.setText(reminder.getRemindContent());
            Long repeatTime = reminder.getRemindTime();
            // Same period-to-label mapping as the edit screen, except that any unmatched period,
            // including 0, reads 永不.
            String repeat = (Constants.ONE_DAY_MILLIS.intValue() == repeatTime.intValue()) ? "每天" :
                    (Constants.ONE_DAY_MILLIS.intValue() * 7 == repeatTime.intValue()) ? "一周" :
                            (Constants.ONE_DAY_MILLIS.intValue() * 14 == repeatTime.intValue()) ? "两周" :
                                    (Constants.ONE_DAY_MILLIS.intValue() * 30 == repeatTime.intValue()) ? "一月" :
                                            (Constants.ONE_DAY_MILLIS.intValue() * 365 == repeatTime.intValue()) ? "一年" : "永不";
            repeatText.setText(repeat);
            // isRead 1 means the reminder is already handled, so the done button is hidden.
            doneButton.setVisibility((reminder.isRead == 1) ? View.GONE : View.VISIBLE);
        }
        if (TextUtils.isEmpty(reminder.getNoteJsonString())) {
            noteWidget.setVisibility(View.GONE);
        } else {
            AttNote note = new AttNote();
            // The widget stays hidden until all three note fields have been read. Any JSON error,
            // such as a missing "att_note" object or key, keeps it hidden through the catch.
            noteWidget.setVisibility(View.GONE);
            try {
                // Expects the note JSON to wrap its fields in an "att_note" object with string
                // keys contentTxt, title and creatorName.
                JSONObject jsonObject = new JSONObject(reminder.getNoteJsonString()).getJSONObject("att_note");
                note.setContentTxt(jsonObject.getString("contentTxt"));
                note.setTitle(jsonObject.getString("title"));
                note.setCreatorName(jsonObject.getString("creatorName"));
                noteTitleText.setText(note.getTitle());
                noteContentText.setText(note.getContentTxt());
                noteFromText.setText("来自—" + note.getCreatorName() + "的笔记");
                noteWidget.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                noteWidget.setVisibility(View.GONE);
            }
        }
    }

    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.actionbar_iv_left);
        addIcon = (ImageView) findViewById(R.id.actionbar_iv_add);
        rightText = (TextView) findViewById(R.id.actionbar_tv_right);
        titleText = (TextView) findViewById(R.id.actionbar_tv_mid);
        timeText = (TextView) findViewById(R.id.detail_time_happen);
        repeatText = (TextView) findViewById(R.id.repeat_reminde);
        contentText = (TextView) findViewById(R.id.detail_remind_content);
        noteWidget = (LinearLayout) findViewById(R.id.detail_note_widget_ll);
        noteTitleText = (TextView) findViewById(R.id.detail_note_title_tv);
        noteContentText = (TextView) findViewById(R.id.detail_note_content_tv);
        noteFromText = (TextView) findViewById(R.id.detail_note_from_tv);
        deleteButton = (Button) findViewById(R.id.remind_delete);
        doneButton = (Button) findViewById(R.id.set_done);
        rightText.setVisibility(View.INVISIBLE);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setImageResource(R.mipmap.reminder_share_img);
        addIcon.setVisibility(View.GONE);
        titleText.setText("提醒详情");
        backIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // A double tap on the content opens the editor; see DoubleTapListener.
        contentText.setOnTouchListener(new DoubleTapListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_iv_left:
                finish();
                break;
            case R.id.actionbar_iv_add:
                break;
            case R.id.remind_delete:
                confirmDelete();
                break;
            case R.id.set_done:
                RemindAlarmManager remindAlarmManager = new RemindAlarmManager(this);
                // For a repeating reminder, a new unhandled reminder is added at the old happen
                // time plus the period, and the current one is marked handled (1). For example,
                // 09:00 with a one-day period yields 09:00 the next day. A reminder with no repeat
                // is only marked handled.
                if (reminder.getRemindTime() > 0) {
                    RemindBean doneReminder = new RemindBean(0, System.currentTimeMillis(), reminder.getHappenTime() + reminder.getRemindTime(),
                            reminder.getRemindTime(), reminder.getRemindContent(), 0);
                    remindAlarmManager.add(doneReminder);
                    remindAlarmManager.markHandled(reminder, 1);
                } else {
                    remindAlarmManager.markHandled(reminder, 1);
                }
                finish();
                break;
            default:
                break;
        }
    }

    public void confirmDelete() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("真的要删除该提醒吗？").setPositiveButton("确定", new RemindDetailConfirmListener(this)).setNegativeButton("取消",
                new RemindDetailCancelListener(this)).show();
    }

    /**
     * Runs once the delete is confirmed. It removes the alarm and the stored record, then closes
     * the screen.
     */
    public void deleteReminder() {
        RemindAlarmManager remindAlarmManager = new RemindAlarmManager(this);
        remindAlarmManager.delete(reminder);
        finish();
    }

    /**
     * Counts ACTION_DOWN events in pairs, and a second press within 1000 ms of the first counts as
     * a double tap. All counters reset after every second press, so a slow pair is discarded and
     * the next press starts a new pair.
     */
    private class DoubleTapListener implements View.OnTouchListener {
        int tapCount = 0;
        int firstTapTime = 0;
        int secondTapTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tapCount += 1;
                if (tapCount == 1) {
                    // The cast keeps the low 32 bits of the clock. The int subtraction below still
                    // gives the true gap for gaps under about 24 days, because both values wrap
                    // the same way.
                    firstTapTime = (int) System.currentTimeMillis();//拿到第一次点击的时间戳
                } else if (tapCount == 2) {
                    secondTapTime = (int) System.currentTimeMillis();// 拿到第二次点击的时间戳
                    if (secondTapTime - firstTapTime < 1000) {// 俩次点击小于1000毫秒 算双击事件
                        Intent intent = new Intent(RemindDetailActivity.this, AddRemindActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("remind", reminder);
                        intent.putExtras(bundle);
                        intent.putExtra("fromFlag", 3);
                        startActivity(intent);
                        // Finishes the detail screen, so pressing back in the editor does not
                        // return here.
                        RemindDetailActivity.this.finish();
                    }
                    firstTapTime = 0;
                    secondTapTime = 0;
                    tapCount = 0;
                }
            }
            // Returning true consumes every touch event, so the content view's own touch handling
            // never runs.
            return true;
        }
    }
}
