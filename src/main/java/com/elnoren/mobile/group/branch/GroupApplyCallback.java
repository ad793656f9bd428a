/*
 * Receives the outcome of a join request popup and reports it with a toast on the fragment's
 * context; only the success and error paths act. On success the returned group's check value is
 * set to 0 and the message is shown. On error the error text is shown. Either path falls back to a
 * fixed message when its text is empty.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinRequestPopup;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 入群申请的回调，以提示显示申请结果
 */
class GroupApplyCallback implements JoinRequestPopup.JoinRequestCallback {

	final GroupDetailFragment tis;
	GroupApplyCallback(GroupDetailFragment tis) {
		this.tis = tis;
	}

	@Override
	public void onSubmitStart() {
	}

	@Override
	public void onResult(TData<String> result) {
	}

	@Override
	public void onDismissed() {
	}

	@Override
	public void onJoinSucceeded(Group retGroup, String msg) {
		retGroup.setCheck(0);
		if (StringUtils.isEmpty(msg)) {
			msg = "您的申请已发送成功";
		}
		ToastUtils.showText(tis.context, msg);
	}

	@Override
	public void onError(String errorMsg) {
		if (StringUtils.isEmpty(errorMsg)) {
			errorMsg = "请求发送失败";
		}
		ToastUtils.showText(tis.context, errorMsg);
	}

}
