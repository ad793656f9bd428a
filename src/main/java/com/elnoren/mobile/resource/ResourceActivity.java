package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

/**
 * My resources: the user's shelf on a screen of its own; the "args" extra (isShowBackBtn) goes
 * to the shelf.
 */
public class ResourceActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        if (savedInstanceState == null) {
            Fragment shelf = MyAndFriendsSubDataFragment.newInstance();
            Bundle args = getIntent().getBundleExtra("args");
            shelf.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(com.elnoren.reader.R.id.rlContainer, shelf).commit();
        }
    }
}
