/*
 * Receives the red packet status result and either shows the packet in the owning fragment or, on
 * failure, shows an error toast and closes the screen.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.RedPacketForOpen;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class RedPacketLoadCallback extends BaseAsyncTask {
    final RedPacketOpenFragment owner;

    RedPacketLoadCallback(RedPacketOpenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        // Results that arrive after the fragment is detached or finishing are dropped, so views of
        // a closed screen are never touched.
        if (!owner.isFinishing() && owner.isAdded()) {
            super.onPostExecute(result);
            // isDestroyed exists only from API 17, hence the version check before calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && owner.hostActivity.isDestroyed()) {
                return;
            }

            owner.views.loadingView.setVisibility(View.GONE);
            TMsg tm = (TMsg) result;
            // A result code of 1 means the message holds a RedPacketForOpen; any other code is
            // treated as failure.
            if (tm.getResult() == 1) {
                RedPacketForOpen red = (RedPacketForOpen) tm.getMsg();
                owner.showRedPacket(red);
            } else {
                // 关闭该界面
                String errorMsg = tm.getErrorMsg();
                // A fixed message is used when the server gave none.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "获取红包信息失败";
                }
                ToastUtils.showText(owner.hostActivity, errorMsg);
                owner.hostActivity.finish();
            }
        }
    }
}
