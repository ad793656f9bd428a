/*
 * Hosts a ClazzSelectFragment in the ll_parent container, passing it the launching intent's extras
 * as arguments. The fragment is added only on first creation, because after recreation the
 * fragment manager restores it. Back handling is left to the default.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 活动通知，选择班级Activity
 * 
 */
public class SelClazzReceiverActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notify_member);
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            Fragment fragment = new ClazzSelectFragment();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.ll_parent, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
