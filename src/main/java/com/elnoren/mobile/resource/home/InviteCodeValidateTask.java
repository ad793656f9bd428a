/*
 * Callback for an invite-code check started by InviteUnitPopup.verifyUnit. Before the check it
 * relabels and shows the popup's loading view, and when the result arrives it branches on the
 * result code. Depending on that code it shows a toast, updates the stored user, opens a follow-up
 * screen through the popup, starts login again or shows an error dialog, and several branches
 * dismiss the popup window. The task reads and writes the popup's package-visible fields, so
 * show() must already have created loadingView and popupWindow.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextUtil;
import com.fanzhou.util.ToastUtils;

class InviteCodeValidateTask extends BaseAsyncTask {

    final InviteUnitPopup popup;
    final InviteUnit unit;

    InviteCodeValidateTask(InviteUnitPopup popup, InviteUnit unit) {
        this.popup = popup;
        this.unit = unit;
    }

    /**
     * Sets the shared loading view's label to the validating text and makes the view visible;
     * onPostExecute hides it again at its end.
     */
    @Override
    public void onPreExecute() {
        ((TextView) popup.loadingView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText(R.string.validating);
        popup.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object object) {
        TMsgNew<ValidInvitationCodeResult> result = (TMsgNew<ValidInvitationCodeResult>) object;
        if (result.getResult() == 1) {
            UserInfo user = popup.currentUser();
            // The chosen unit's code is stored only when the user has none yet, and the changed
            // user is handed to LoginManager.saveUser.
            if (StringUtils.isEmpty(user.getInvitecode())) {
                user.setInvitecode(unit.getDwcode());
                LoginManager.getInstance(popup.activity).saveUser(user);
            }
            ToastUtils.show(popup.activity, result.getMsgOk());
            popup.popupWindow.dismiss();
        } else if (result.getResult() == 0) {
            if (result.getErrorCode() == null) {
                ToastUtils.show(popup.activity, result.getErrorMsg());
            } else if (result.getErrorCode().equals("-2")) {
                UnitInfo info = new UnitInfo();
                info.setId(result.getMsg().getNewfid() + "");
                info.setDxfid(result.getMsg().getNewdxfid());
                info.setName(result.getMsg().getNewfname());
                popup.openInviteCode(info, result.getMsg().getLoginid(), unit.getDwcode());
                popup.popupWindow.dismiss();
            } else if (StringUtils.isEqual(result.getErrorCode(), "-3")) {
                ToastUtils.show(popup.activity, result.getErrorMsg());
                if (popup.accountCallback != null) {
                    popup.accountCallback.refreshAccount();
                }
                popup.popupWindow.dismiss();
            } else if (StringUtils.isEqual(result.getErrorCode(), "-4")) {
                String message = result.getErrorMsg();
                // Code -4 shows a dialog only when the message has text; otherwise nothing is
                // shown and the popup stays open.
                if (!StringUtils.isBlank(message)) {
                    new ConfirmDialog(popup.activity).setMessage(message)
                            .setPositiveButton(R.string.ok, new ErrorDismissListener(this))
                            .show();
                }
            } else {
                String message = result.getErrorMsg();
                // Any other error code falls back to a fixed message when the server sent none.
                if (TextUtil.isEmpty(message)) {
                    message = "\u9080\u8bf7\u7801\u9a8c\u8bc1\u5931\u8d25";
                }
                ToastUtils.show(popup.activity, message);
            }
        } else if (result.getResult() == 2) {
            ToastUtils.show(popup.activity, result.getMsgOk());
            // The unit is reported and the popup closed only when a selection listener is set;
            // without one, only the toast appears.
            if (popup.listener != null) {
                popup.listener.onUnitSelected(unit);
                popup.popupWindow.dismiss();
            }
        } else if (result.getResult() == 3) {
            // need login again
            popup.loginAgain();
        } else if (result.getResult() == 4) {
            // openCompleteValue ignores a null message object, but the popup is dismissed in
            // either case.
            popup.openCompleteValue(result.getMsg());
            popup.popupWindow.dismiss();
        }
        // Reached after every branch, including result codes that no branch matches, so the
        // loading view is hidden whatever the outcome.
        popup.loadingView.setVisibility(View.GONE);
    }
}
