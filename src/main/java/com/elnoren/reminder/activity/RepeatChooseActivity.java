/*
 * List screen started for a result. Each tap returns the interval and label at the tapped position
 * and finishes; the back arrow finishes with no result data.
 */
package com.elnoren.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.reminder.R;
import com.elnoren.reminder.adapter.RepeatChooseAdapter;
import com.elnoren.reminder.d.Constants;

/**
 * Lists the repeat choices of RepeatChooseAdapter; the chosen one goes back to AddRemindActivity
 * as "repeatTime" (the interval in ms, 0 for none) and "repeatName" (its label).
 */
public class RepeatChooseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /** Intervals in the order of RepeatChooseAdapter's labels. */
    static final long[] INTERVALS = {0L, Constants.ONE_DAY_MILLIS, Constants.ONE_DAY_MILLIS * 7,
            Constants.ONE_DAY_MILLIS * 14, Constants.ONE_DAY_MILLIS * 30, Constants.ONE_DAY_MILLIS * 365};
    /**
     * Parallel to INTERVALS. Both are indexed by list position, so the adapter's row count must
     * not exceed six. Example: position 2 returns 7 * ONE_DAY_MILLIS with "一周".
     */
    static final String[] NAMES = {"永不", "每天", "一周", "两周", "一月", "一年"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_choose);
        ((TextView) findViewById(R.id.actionbar_tv_mid)).setText("重复");
        findViewById(R.id.actionbar_iv_left).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_repeat_choose);
        listView.setAdapter(new RepeatChooseAdapter(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // A month is counted as 30 days and a year as 365, so these intervals are fixed lengths,
        // not calendar steps.
        data.putExtra("repeatTime", INTERVALS[position]);
        data.putExtra("repeatName", NAMES[position]);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // No setResult is called here, so the caller sees RESULT_CANCELED.
        finish();
    }
}
