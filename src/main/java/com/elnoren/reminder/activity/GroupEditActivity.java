/*
 * Multi-select screen for deleting reminders in bulk. It loads either the unhandled list
 * (happenFlag 0) or the handled list (1), sorted with the latest happen time first. It keeps three
 * related collections: the loaded reminders, a checkStates list with one Boolean per row at the
 * same index, and selectedReminders. The item listener and the select-all button update the
 * selection, and the delete button passes it to RemindAlarmManager.deleteAll. After deleting, the
 * in-memory list and check states are rebuilt without reloading from the store.
 */
package com.elnoren.reminder.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.adapter.GroupEditAdapter;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindAlarmManager;
import com.elnoren.reminder.d.RemindDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupEditActivity extends Activity implements View.OnClickListener {
    private ImageView exitIcon;
    TextView chooseModeText;
    TextView deleteText;
    private ListView listView;
    List<RemindBean> reminders;
    /**
     * Beans currently checked. Select-all fills or empties it, and the delete button consumes it.
     */
    List<RemindBean> selectedReminders = new ArrayList<RemindBean>();
    /**
     * One check flag per row, index-aligned with reminders, handed to the adapter through
     * setChecked.
     */
    List<Boolean> checkStates = new ArrayList<Boolean>();
    /**
     * The adapter is built while reminders is still null. loadReminders later gives it the real
     * list through setReminders.
     */
    GroupEditAdapter adapter = new GroupEditAdapter(this, reminders);
    private RemindDao reminderStore = new RemindDao(this);
    /**
     * Current state of the select-all toggle, false at start.
     */
    boolean allSelected;
    AdapterView.OnItemClickListener itemClickListener = new GroupEditItemClickListener(this);
    private int happenFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        initViews();
        happenFlag = getIntent().getIntExtra("happenFlag", 0);
        loadReminders(happenFlag);
    }

    private void initViews() {
        exitIcon = (ImageView) findViewById(R.id.group_edit_exit);
        chooseModeText = (TextView) findViewById(R.id.group_edit_choose_mode);
        deleteText = (TextView) findViewById(R.id.group_edit_delete_tv);
        listView = (ListView) findViewById(R.id.group_edit_lv);
        chooseModeText.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_edit_exit:
                finish();
                break;
            case R.id.group_edit_delete_tv:
                if (selectedReminders.size() > 0) {
                    RemindAlarmManager myReminderManager = new RemindAlarmManager(this);
                    myReminderManager.deleteAll(selectedReminders);
                    // Removes the deleted beans from the in-memory list so the view updates
                    // without another query.
                    reminders.removeAll(selectedReminders);
                    // Clearing first matters because resetSelection only appends one false per
                    // remaining row. For example, 5 rows with 2 deleted ends with 3 fresh entries
                    // instead of 8.
                    checkStates.clear();
                    resetSelection();
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "请选择删除条目", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.group_edit_choose_mode:
                // Select-all copies every loaded reminder into the selection, and deselect empties
                // it. The delete button is drawn filled blue only while the selection is
                // non-empty.
                allSelected = !allSelected;
                chooseModeText.setText(allSelected ? "取消全选" : "全选");
                if (allSelected) {
                    selectedReminders.clear();
                    selectedReminders.addAll(reminders);
                    for (int i = 0; i < checkStates.size(); i++) {
                        checkStates.set(i, true);
                    }
                } else {
                    for (int i = 0; i < checkStates.size(); i++) {
                        checkStates.set(i, false);
                    }
                    selectedReminders.clear();
                }
                adapter.setChecked(checkStates);
                adapter.notifyDataSetChanged();
                deleteText.setBackgroundResource(selectedReminders.size() > 0 ? R.color.elnorenBlue : R.drawable.shape_line_bg);
                deleteText.setTextColor(selectedReminders.size() > 0 ? Color.WHITE : getResources().getColor(R.color.elnorenBlue));
                break;
            default:
                break;
        }
    }

    // 删除或者重新加载了列表数据，需要重置整个listview的checkte状态
    public void resetSelection() {
        chooseModeText.setText("全选");
        deleteText.setBackgroundResource(R.drawable.shape_line_bg);
        deleteText.setTextColor(getResources().getColor(R.color.elnorenBlue));
        // Appends to checkStates without clearing it. For a null or empty list the adapter's check
        // states are left untouched.
        if (reminders != null && reminders.size() > 0) {
            for (int i = 0; i < reminders.size(); i++) {
                checkStates.add(false);
            }
            adapter.setChecked(checkStates);
        }
    }

    // 加载已经处理的列表或者未处理的列表
    public void loadReminders(int happenFlag) {
        // A flag other than 0 or 1 leaves reminders as it was, which is null on the first load.
        if (happenFlag == 0) {
            reminders = reminderStore.findUnreadList();
            adapter.setStyle(happenFlag);
        } else if (1 == happenFlag) {
            reminders = reminderStore.findReadList();
            adapter.setStyle(happenFlag);
        }
        if (reminders != null && reminders.size() > 0) {
            HappenTimeComparator comparator = new HappenTimeComparator();
            Collections.sort(reminders, comparator);
        }
        resetSelection();
        adapter.setReminders(reminders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts by happen time, descending. For example, a reminder at 10:00 sorts before one at
     * 09:00.
     */
    public class HappenTimeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            RemindBean reminder_0 = (RemindBean) o1;
            RemindBean reminder_1 = (RemindBean) o2;
            return reminder_1.getHappenTime().compareTo(reminder_0.getHappenTime());
        }
    }
}
