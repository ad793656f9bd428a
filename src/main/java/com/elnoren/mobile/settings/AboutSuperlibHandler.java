/*
 * Handles message codes on the activity's thread to drive VersionUpgradActivity's waiting overlay,
 * reading and writing the activity's package-visible fields directly. Code 0 shows the overlay
 * with a loading text. Code 1 hides it and then, by showQrCode, either opens the QR page or
 * refreshes the version fields.
 */
package com.elnoren.mobile.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;

import io.vov.vitamio.R;

class AboutSuperlibHandler extends Handler {
	
	final VersionUpgradActivity activity;
	
	AboutSuperlibHandler(VersionUpgradActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.showQrCode) {
				((TextView) activity.waitingView.findViewById(R.id.tvLoading)).setText("正在加载，请稍候…");
			} else {
				((TextView) activity.waitingView.findViewById(R.id.tvLoading)).setText(com.elnoren.mobile.jiaxingshilib.R.string.checking_version);
			}
			activity.waitingView.setVisibility(View.VISIBLE);
			break;
		case 1:
			activity.waitingView.setVisibility(View.GONE);
			if (activity.showQrCode) {
				// An empty Global.downloadUrl would give the QR page nothing to encode, so a toast
				// is shown instead.
				if (!StringUtil.isEmpty(Global.downloadUrl)) {
					activity.showAppQRCode();
				} else {
					ToastUtil.showToast(activity, "生成二维码的url为空");
				}
			} else {
				activity.showVersionInfo();
				activity.loadLatestVersion();
			}
			break;
		}
	}
}
