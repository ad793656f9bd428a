/*
 * Callback for InviteCodeTask that turns the server's TMsgNew reply on an invitation code into an
 * action on the owning InviteCodeHandler. Result 1 stores the code on the user, 2 reports success,
 * 3 starts auto-login and 4 asks for more information. Result 0 is split by error code, and any
 * other result does nothing.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.core.widget.ConfirmDialog;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.TextUtil;
import com.fanzhou.util.ToastUtil;

class InviteCodeCheckTask extends BaseAsyncTask{
	final String invitationCode;
	final InviteCodeHandler owner;

	InviteCodeCheckTask(InviteCodeHandler param,String invitationCode){
		owner = param;
		this.invitationCode = invitationCode;
	}
	
	/**
	 * Nothing is shown while the check runs.
	 */
	@Override
	public void onPreExecute() {
	}
	
	@Override
	public void onPostExecute(Object result) {
		TMsgNew msg = (TMsgNew) result;
		if (msg.getResult() == 1) {// 最后一步，设置邀请码
			UserInfo userInfo = owner.getUserInfo();
			// An invite code already saved on the user is kept, not overwritten.
			if (StringUtil.isBlank(userInfo.getInvitecode())) {
				userInfo.setInvitecode(invitationCode);
				LoginManager.getInstance(owner.activity).saveUserInfo(userInfo);
			}
		} else {
			if (msg.getResult() == 0) {
				// With result 0 and an error code: -2 opens the validation screen built from the
				// reply's new unit id, dxfid and name. -3 toasts and calls closeListener if one is
				// set, and -4 shows a confirm dialog only when a message exists. Any other code
				// toasts the message, or a default text if it is empty.
				if (msg.getErrorCode() == null) {
					ToastUtil.show(owner.activity, msg.getErrorMsg());
				} else {
					if (msg.getErrorCode().equals("-2")) {
						UnitInfo unit = new UnitInfo();
						unit.setId("" + ((ValidInvitationCodeResult) msg.getMsg()).getNewfid());
						unit.setDxfid(((ValidInvitationCodeResult) msg.getMsg()).getNewdxfid());
						unit.setName(((ValidInvitationCodeResult) msg.getMsg()).getNewfname());
						owner.startValidInvitationActivity(unit, 
								((ValidInvitationCodeResult) msg.getMsg()).getLoginid(), invitationCode);
					} else if (StringUtil.isEqual(msg.getErrorCode(), "-3")) {
						ToastUtil.show(owner.activity, msg.getErrorMsg());
						if (owner.closeListener != null) {
							owner.closeListener.onClose();
						}
					} else if (StringUtil.isEqual(msg.getErrorCode(), "-4")) {
						String error = msg.getErrorMsg();
						if (!StringUtil.isEmpty(error)) {
							new ConfirmDialog(owner.activity).setMessage(error)
									.setPositiveButton(R.string.ok, new DismissDialogListener(this)).show();
						}
					} else {
						String error = msg.getErrorMsg();
						if (TextUtil.isEmpty(error)) {
							error = "邀请码验证失败";
						}
						ToastUtil.show(owner.activity, error);
					}
				}
			} else {
				if (msg.getResult() == 2) {
					ToastUtil.show(owner.activity, msg.getMsgOk());
					owner.onCodeVerified();
				} else if (msg.getResult() == 3) {
					owner.startAutoLogin();
				} else if (msg.getResult() == 4) {
					owner.startCompleteValueActivity((ValidInvitationCodeResult) msg.getMsg());
				}
			}
		}
	}
}
