package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;

/**
 * The information screen of a group just created ("data": "groupInfo", and "deptId" when it was
 * created from a department): the same rows as {@link GroupInfoActivity}, to add members or share
 * it at once, and "进入小组" to open it.
 */
public class NewGroupInfoActivity extends GroupInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (group == null) {
            return;
        }
        GroupTitleBar.setRight(getWindow().getDecorView(), "进入小组", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDetailLauncher.openGroupDetail(NewGroupInfoActivity.this, group);
                finish();
            }
        });
    }

    @Override
    Group readGroup(Intent intent) {
        Bundle data = intent.getBundleExtra("data");
        Group created = data == null ? null : (Group) data.getParcelable("groupInfo");
        return created != null ? created : super.readGroup(intent);
    }

    @Override
    String titleText() {
        return "小组创建成功";
    }
}
