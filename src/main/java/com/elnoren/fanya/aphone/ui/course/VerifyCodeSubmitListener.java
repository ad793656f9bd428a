/*
 * Submit-button handler that reads the typed code and, when it is not empty, asks the fragment to
 * check it for the stored item's id. An empty entry shows a prompt in the tip text and sends no
 * request.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Knowledge;
import com.fanzhou.util.StringUtils;

class VerifyCodeSubmitListener implements android.view.View.OnClickListener {
    final StudentCourseFragment dialog;
    final Knowledge knowledge;

    VerifyCodeSubmitListener(StudentCourseFragment dialog, Knowledge knowledge) {
        this.dialog = dialog;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        String verifyCode = dialog.verifyCodeInput.getText().toString();
        if (StringUtils.isEmpty(verifyCode)) {
            dialog.verifyTipText.setVisibility(View.VISIBLE);
            dialog.verifyTipText.setText("请输入验证码");
            return;
        }
        dialog.checkVerifyCode(verifyCode, knowledge.id);
    }

}
