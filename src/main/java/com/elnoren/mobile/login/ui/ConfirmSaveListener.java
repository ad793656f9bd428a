/*
 * Confirms a profile save: when the dialog button is pressed, it starts the fragment's
 * userInfoTask with the edited field values and shows the wait view.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;
import android.view.View;

class ConfirmSaveListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment activity;
    final String email;
    final String phone;
    final String nickName;
    final String realName;
    final String department;
    final String position;
    final int sex;
    final String remark;

    ConfirmSaveListener(UserInfoEditFragment activity, String email, String phone, String nickName, String realName, String department, String position, int sex, String remark) {
        this.activity = activity;
        this.email = email;
        this.phone = phone;
        this.nickName = nickName;
        this.realName = realName;
        this.department = department;
        this.position = position;
        this.sex = sex;
        this.remark = remark;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are positional: email, phone, nickName, realName, department, position,
        // sex, remark. The task must read them in this order. Sex goes in as a decimal string, so
        // 1 becomes "1".
        this.activity.userInfoTask.execute(new String[]{
                this.email,
                this.phone,
                this.nickName,
                this.realName,
                this.department,
                this.position,
                this.sex + "",
                this.remark
        });
        // The wait view stays up until the task hides it.
        this.activity.waitView.setVisibility(View.VISIBLE);
    }
}
