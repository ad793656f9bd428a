package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;

public class HomeworkListActivity extends BaseGroupActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List type 0 is set before the layout is inflated.
        setListType(0);
        setContentView(R.layout.activity_notify_list);
        String type = getIntent().getStringExtra("type");
        BaseFragment2 fragment;
        // The "type" extra selects the exam list only when it equals EXAM_TYPE; a missing or
        // unknown type falls back to the homework list.
        if(ExamListFragment.EXAM_TYPE.equals(type)){
            fragment = new ExamListFragment();
        }else{
            fragment = new HomeworkListFragment();
        }

        // replace instead of add leaves one fragment in the container if onCreate runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fra_main, fragment).commit();
    }

}
