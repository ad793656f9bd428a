/*
 * Shows a ContactsListFragment for picking group members. It passes the fragment the launch extras
 * plus flags that turn on the department list and the search header.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.contacts.ui.ContactsListFragment;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 添加群成员界面
 */
public class AddGroupMemberActivity extends BaseActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        FragmentManager fm = getSupportFragmentManager();
        ContactsListFragment contactsListFragment = new ContactsListFragment();
        Bundle bundle = getIntent().getExtras();
        bundle.putBoolean("showDeptList", true);
        bundle.putBoolean("showSearchHeader", true);
        contactsListFragment.setArguments(bundle);
        // On recreation the fragment manager restores the earlier fragment, so adding another one
        // would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.ll_parent, contactsListFragment).commit();
        }
    }

}
