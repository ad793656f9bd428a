package com.elnoren.fanya.aphone.ui.courselist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;

//我的班级
public class MyClassActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The activity only hosts ClassEntryFragment, which picks the actual list by role.
        Fragment fragment = new ClassEntryFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content,fragment).commit();
    }
}
