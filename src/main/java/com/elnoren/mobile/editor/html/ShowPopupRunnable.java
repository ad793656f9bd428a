/*
 * Shows the recent-picture popup anchored at the bottom left of the fragment's root view, just
 * above the footer panel, and registers it with PopupManager; nothing happens while the activity
 * is finishing.
 */
package com.elnoren.mobile.editor.html;

import android.view.Gravity;

import com.fanzhou.util.DensityUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;

class ShowPopupRunnable implements Runnable {
    final OperationBottomFragment fragment;

    ShowPopupRunnable(OperationBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isActivityFinishing(fragment.activity)) {
            //显示图片弹框
            int bottomY = fragment.findView(R.id.fl_footer_panel)
                    .getHeight() + DensityUtils.dp2px(fragment.activity, 55.0F);
            // x is 12 dp from the left; y is the footer panel height plus 55 dp, e.g. a 300 px
            // panel at density 3 gives 300 + 165 = 465 px from the bottom.
            fragment.picturePanel.showAtLocation(fragment.getView(),
                    Gravity.BOTTOM | Gravity.LEFT,
                    DensityUtils.dp2px(fragment.activity, 12.0F), bottomY);
            PopupManager.getInstance()
                    .addPopup(fragment.picturePanel);
        }
    }
}
