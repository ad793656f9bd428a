/*
 * Read-only detail screen built from intent extras instead of stored data. It fills the shared
 * detail layout with the text and happen time passed in, and hides every control for editing,
 * notes, deleting or marking done.
 */
package com.elnoren.reminder.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reminder.R;
import com.elnoren.reminder.d.Constants;

import java.util.Date;

/**
 * A reminder that is not stored on this device (RemindNavigator.openDetail found no row for its
 * create time), shown from what the caller passed: "remindeContent", "happenTime", "creatTime".
 * It can only be read here.
 */
public class RemindDetailByNetActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
        // 0 is the default when the extra is missing, and it shows as "未知" instead of a formatted
        // time.
        long happenTime = getIntent().getLongExtra("happenTime", 0L);
        ((TextView) findViewById(R.id.actionbar_tv_mid)).setText("提醒详情");
        ((TextView) findViewById(R.id.detail_time_happen)).setText(
                happenTime != 0 ? Constants.DATE_FORMAT.format(new Date(happenTime)) : "未知");
        ((TextView) findViewById(R.id.detail_remind_content)).setText(getIntent().getStringExtra("remindeContent"));
        ((TextView) findViewById(R.id.repeat_reminde)).setText("永不");
        // INVISIBLE keeps the right slot's space in the action bar, while the views below are GONE
        // and take no space.
        findViewById(R.id.actionbar_tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.actionbar_iv_add).setVisibility(View.GONE);
        findViewById(R.id.detail_note_widget_ll).setVisibility(View.GONE);
        findViewById(R.id.remind_delete).setVisibility(View.GONE);
        findViewById(R.id.set_done).setVisibility(View.GONE);
        // The back arrow is the only view given this listener, so onClick just finishes.
        findViewById(R.id.actionbar_iv_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
