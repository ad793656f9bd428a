package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The user's group tree on a screen of its own (GroupListFragment), at the top level or in the
 * folder given as the "folder" extra.
 */
public class GroupListActivity extends BaseActivity2 {

    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.group_branch_container);
        setContentView(container);
        fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            Bundle args = new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment = GroupListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (fragment.interceptBackPressed()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
