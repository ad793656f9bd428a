/*
 * Edits a single reminder. The screen opens either blank, with a default time thirty minutes ahead
 * and no repeat, or filled from a RemindBean passed in the "remind" extra. The fields happenTime
 * and repeatInterval hold the working values. The date picker, which receives this activity
 * through AddRemindDateListener, and the result from RepeatChooseActivity can replace them, and
 * the done button reads them. How the result is saved depends on the "fromFlag" extra: 1 hands a
 * new bean back to the caller through setResult, 2 or 3 updates the passed bean through
 * RemindAlarmManager, and any other value adds a new reminder through it.
 */
package com.elnoren.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.dialog.DateTimePicker;
import com.elnoren.reminder.d.Constants;
import com.elnoren.reminder.d.RemindAlarmManager;

import java.util.Date;

public class AddRemindActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backIcon;
    TextView doneText;
    private TextView titleText;
    TextView happenTimeText;
    private TextView repeatText;
    private EditText contentEdit;
    /**
     * Moment the reminder should fire, in epoch milliseconds. It is set in onCreate and compared
     * with the current clock when done is pressed. It is package-visible, as are doneText and
     * happenTimeText, so other classes in this package can read and change them.
     */
    Long happenTime;

    /**
     * Repeat period in milliseconds, where 0 means no repeat (shown as 永不). onActivityResult
     * replaces it with the "repeatTime" extra returned from RepeatChooseActivity.
     */
    private Long repeatInterval;
    /**
     * Mode read from the "fromFlag" extra, defaulting to 0. It picks the title in onCreate and the
     * save path in onClick.
     */
    private int fromFlag;
    private RemindBean remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_remind);
        initViews();
        fromFlag=getIntent().getIntExtra("fromFlag",0);
        remind= (RemindBean) getIntent().getSerializableExtra("remind");
        if (remind != null) {
            happenTime=remind.getHappenTime();
            repeatInterval=remind.getRemindTime();
            contentEdit.setText(remind.getRemindContent());
            // Puts the cursor after the existing text instead of at the start.
            contentEdit.setSelection(remind.getRemindContent().length());
            happenTimeText.setText(Constants.DATE_FORMAT.format(new Date(remind.getHappenTime())));
            String repeatName="";
            // Turns the stored period into a label by comparing it against multiples of
            // Constants.ONE_DAY_MILLIS: 1, 7, 14, 30 and 365 days. A nonzero period that matches
            // none of these leaves the label as the empty string.
            if (0==repeatInterval){
                repeatName="永不";
            }else {
                if (Constants.ONE_DAY_MILLIS.intValue()==repeatInterval.intValue()){
                    repeatName="每天";
                }else if (Constants.ONE_DAY_MILLIS.intValue()*7==repeatInterval.intValue()){
                    repeatName="一周";
                }else if (Constants.ONE_DAY_MILLIS.intValue()*14==repeatInterval.intValue()){
                    repeatName="两周";
                }else if (Constants.ONE_DAY_MILLIS.intValue()*30==repeatInterval.intValue()){
                    repeatName="一月";
                }else if (Constants.ONE_DAY_MILLIS.intValue()*365==repeatInterval.intValue()){
                    repeatName="一年";
                }
            }
            repeatText.setText(repeatName);

            // Only a time still in the future gets the blue highlight. The done button stays
            // clickable either way and does its own time check in onClick.
            if (happenTime>System.currentTimeMillis()){
                doneText.setTextColor(Color.parseColor("#0099ff"));
                happenTimeText.setTextColor(Color.parseColor("#0099ff"));
            }

        }else {
            // New reminder defaults to now plus 30 minutes. The shown text and happenTime come
            // from two separate clock reads, so they can differ by a few milliseconds.
            happenTimeText.setText(Constants.DATE_FORMAT.format(new Date(System.currentTimeMillis()+Constants.ONE_MINUTE_MILLIS*30L)));
            repeatText.setText("永不");
            happenTime=System.currentTimeMillis()+Constants.ONE_MINUTE_MILLIS*30L;
            doneText.setTextColor(Color.parseColor("#0099ff"));
            happenTimeText.setTextColor(Color.parseColor("#0099ff"));
            repeatInterval=0L;
        }
        // initViews already set the title to 新增提醒. Flags 2 and 3 overwrite it, and every other
        // flag keeps it.
        if (2==fromFlag){
            titleText.setText("更多");
        }else if (3==fromFlag){
            titleText.setText("修改");
        }
    }
    public void initViews() {
        backIcon= (ImageView) findViewById(R.id.actionbar_iv_left);
        doneText=(TextView) findViewById(R.id.actionbar_tv_right);
        titleText = (TextView) findViewById(R.id.actionbar_tv_mid);
        happenTimeText= (TextView) findViewById(R.id.tv_time_happen);
        repeatText=(TextView) findViewById(R.id.repeat_time);
        contentEdit=(EditText) findViewById(R.id.et_remind_content);
        backIcon.setOnClickListener(this);
        doneText.setOnClickListener(this);
        happenTimeText.setOnClickListener(this);
        repeatText.setOnClickListener(this);
        doneText.setText("完成");
        titleText.setText("新增提醒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_iv_left:
                // Hides the soft keyboard attached to the content field before the screen closes.
                InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
                finish();
                break;
            case R.id.tv_time_happen:
                showDatePicker();
                break;
            case R.id.actionbar_tv_right:
                // A time earlier than now is refused with a toast and the screen stays open. A
                // time exactly equal to now passes.
                if (happenTime<System.currentTimeMillis()){
                    Toast.makeText(this,"请设置时间晚于当前时间！",Toast.LENGTH_SHORT).show();
                }else {
                    if (1==fromFlag){
                        // Flag 1 returns the new bean to the caller in the "reminder" extra and
                        // schedules nothing here. Content is not trimmed on this path, unlike the
                        // other two.
                        RemindBean reminder = new RemindBean(0,System.currentTimeMillis(), happenTime, repeatInterval, contentEdit.getText().toString(),0);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("reminder", reminder);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                    }else if (2==fromFlag||3==fromFlag){
                        // Flags 2 and 3 change the bean read in onCreate and pass it to
                        // RemindAlarmManager.update, so this path needs the "remind" extra to have
                        // been present. isRead is set back to 0, marking the edited reminder as
                        // not yet handled.
                        remind.setHappenTime(happenTime);
                        remind.setCreatTime(remind.getCreatTime());
                        remind.setRemindTime(repeatInterval);
                        remind.setIsRead(0);
                        remind.setRemindContent(contentEdit.getText().toString().trim());
                        RemindAlarmManager remindAlarmManager = new RemindAlarmManager(this);
                        remindAlarmManager.update(remind);
                    }else {
                        // Any other flag, including the default 0, builds a fresh bean whose
                        // creation time is now and adds it through RemindAlarmManager.
                        RemindBean reminder = new RemindBean(0,System.currentTimeMillis(), happenTime, repeatInterval, contentEdit.getText().toString().trim(),0);
                        RemindAlarmManager alarmManager = new RemindAlarmManager(this);
                        alarmManager.add(reminder);
                    }
                    InputMethodManager imm1 = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm1.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
                    finish();
                }
                break;
            case R.id.repeat_time:
                // The chosen repeat comes back through onActivityResult with request code 0.
                Intent repeatIntent = new Intent(this, RepeatChooseActivity.class);
                startActivityForResult(repeatIntent, 0);
                break;
        }
    }

    public void showDatePicker() {
        // The picker opens at the current working time, not at the moment it is shown.
        Date date = new Date(happenTime);
        DateTimePicker picker = new DateTimePicker(this, date, new AddRemindDateListener(this));
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result replaces the period and the label, whatever the request code. A missing
        // "repeatTime" extra gives 0, which means no repeat.
        if (resultCode == RESULT_OK){
            repeatInterval=data.getLongExtra("repeatTime",0L);
            repeatText.setText(data.getStringExtra("repeatName"));
        }
    }


}
