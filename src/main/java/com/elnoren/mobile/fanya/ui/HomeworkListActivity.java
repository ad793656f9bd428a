/*
 * Shows a HomeworkListFragment for either homework or exams, chosen by the launching intent's
 * "type" extra, inside the fra_main container of the notify list layout.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;

public class HomeworkListActivity extends BaseGroupActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListType(0);
        setContentView(R.layout.activity_notify_list);
        String type = getIntent().getStringExtra("type");
        // The "type" extra picks the homework list (HomeworkTaskType.taskType); a missing or other
        // type shows the exams.
        Bundle args = new Bundle();
        args.putString("type", HomeworkTaskType.taskType.equals(type) ? HomeworkTaskType.taskType
                : HomeworkListFragment.examType);
        BaseFragment2 fragment = HomeworkListFragment.newInstance(args);

        // replace swaps out any fragment already in fra_main, such as one restored after
        // recreation, so only one list is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fra_main, fragment).commit();
    }

}
