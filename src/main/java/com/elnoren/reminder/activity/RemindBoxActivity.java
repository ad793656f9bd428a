/*
 * Main list of reminders with two tabs, unhandled (flag 0) and handled (flag 1), each sorted with
 * the latest happen time first. loadReminders fetches the chosen list from RemindDao, swaps it
 * into the adapter and toggles the empty-state text. It runs in onCreate and again on every
 * onResume with currentFlag, so the list is re-read each time this screen returns to the
 * foreground. The popup menu, the left-swipe row menu, row clicks, the tab change and the delete
 * dialog buttons are each handled by a separate listener class that is given this activity.
 */
package com.elnoren.reminder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elnoren.reminder.R;
import com.elnoren.reminder.adapter.PopupMenuAdapter;
import com.elnoren.reminder.adapter.RemindListAdapter;
import com.elnoren.reminder.bean.RemindBean;
import com.fanzhou.util.DensityUtils;
import com.elnoren.reminder.d.RemindAlarmManager;
import com.elnoren.reminder.d.RemindDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemindBoxActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIcon;
    private ImageView menuIcon;
    private TextView emptyText;
    private RadioGroup radioGroup;
    private RadioButton unhappenRadio;
    private RadioButton pastRadio;
    PopupWindow menuWindow;
    private SwipeMenuListView listView;
    private RemindListAdapter adapter;
    private RemindDao reminderStore;
    List<RemindBean> reminders = new ArrayList<RemindBean>();
    /**
     * Tab index, 0 or 1, reused by onResume and passed to GroupEditActivity. Nothing in this class
     * assigns it, so it stays 0 unless package code sets it.
     */
    int currentFlag;
    AdapterView.OnItemClickListener menuItemClickListener = new RemindBoxAddMenuListener(this);
    AdapterView.OnItemClickListener listItemClickListener = new RemindBoxOpenDetailListener(this);
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RemindBoxRadioListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_box);
        initViews();
        reminderStore = new RemindDao(this);
        adapter = new RemindListAdapter(this, reminders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listItemClickListener);
        // Loads the unhandled list, passes it to rescheduleAll, then loads again. This way the
        // list shown is read after rescheduleAll has run.
        loadReminders(0);
        RemindAlarmManager remindAlarmManager = new RemindAlarmManager(this);
        remindAlarmManager.rescheduleAll(reminders);
        loadReminders(0);
        setupSwipeMenu();
    }

    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        emptyText = (TextView) findViewById(R.id.no_remind);
        listView = (SwipeMenuListView) findViewById(R.id.remind_box_lv);
        unhappenRadio = (RadioButton) findViewById(R.id.rb_unhappen);
        pastRadio = (RadioButton) findViewById(R.id.rb_past);
        radioGroup = (RadioGroup) findViewById(R.id.action_rg);
        menuIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setupSwipeMenu() {
        RemindBoxMenuCreator creator = new RemindBoxMenuCreator(this);
        listView.setMenuCreator(creator);
        // Rows open their swipe menu only when dragged to the left.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        listView.setOnMenuItemClickListener(new RemindBoxMenuItemListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReminders(currentFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                showMenuWindow();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void showMenuWindow() {
        menuWindow = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_menu_pwindow, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_reminder_menu);
        listView.setAdapter(new PopupMenuAdapter(this));
        listView.setOnItemClickListener(menuItemClickListener);
        menuWindow.setContentView(view);
        menuWindow.setWidth(DensityUtils.dp2px(this, 120.0F));
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable lets the popup close when the user touches
        // outside it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.setFocusable(true);
        // Anchored under the menu icon, shifted 30 pixels upward.
        menuWindow.showAsDropDown(menuIcon, 0, -30);
    }

    public void openGroupEdit() {
        Intent intent = new Intent(this, GroupEditActivity.class);
        intent.putExtra("happenFlag", currentFlag);
        startActivity(intent);
    }

    /**
     * position is the row index into reminders. RemindBoxDeleteListener receives it together with
     * this activity.
     */
    public void confirmDelete(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("真的要删除该提醒吗？").setPositiveButton("确定", new RemindBoxDeleteListener(this, position)).setNegativeButton("取消",
                new RemindBoxCancelListener(this)).show();
    }

    /**
     * Removes the alarm and stored record through RemindAlarmManager, then drops the same index
     * from the in-memory list. pos indexes reminders as currently loaded.
     */
    public void deleteReminder(final int pos) {
        RemindAlarmManager remindAlarmManager = new RemindAlarmManager(this);
        remindAlarmManager.delete(reminders.get(pos));
        reminders.remove(pos);
        adapter.notifyDataSetChanged();
    }

    public void loadReminders(int happenFlag) {
        if (happenFlag == 0) {
            // Each load replaces the reminders reference, so the adapter must receive the new list
            // through setReminders below. Without that it would keep showing the previous list.
            reminders = reminderStore.findUnreadList();
            adapter.setGrey(false);
        } else if (1 == happenFlag) {
            reminders = reminderStore.findReadList();
            adapter.setGrey(true);
        }
        if (reminders != null && reminders.size() > 0) {
            HappenTimeComparator comparator = new HappenTimeComparator();
            Collections.sort(reminders, comparator);
        }
        // The empty-state text is shown for a null list as well as an empty one.
        emptyText.setVisibility(reminders != null && reminders.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setReminders(reminders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts by happen time, descending, the same order as the bulk-edit screen.
     */
    public class HappenTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            RemindBean reminder_0 = (RemindBean) o1;
            RemindBean reminder_1 = (RemindBean) o2;
            return reminder_1.getHappenTime().compareTo(reminder_0.getHappenTime());
        }
    }
}
