/*
 * Click handler for the dialog's count bar that opens the subject list for the user given at
 * construction, through openSubjectList.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;

import com.elnoren.mobile.user.UserInfo;

class SubjectClickListener implements View.OnClickListener{
    final FlowerDetailDialog dialog;
    final UserInfo user;
    SubjectClickListener(FlowerDetailDialog dialog, UserInfo user) {
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        dialog.openSubjectList(user); 
    }
}
