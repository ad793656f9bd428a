/*
 * Closes the recent-picture popup unless the activity is finishing; showRecentPicture posts it
 * 5300 ms out, 5 s after the 300 ms show.
 */
package com.elnoren.mobile.editor.html;

import com.fanzhou.util.ImageDisplayUtil;

class DismissPopupRunnable implements Runnable {
    final OperationBottomFragment fragment;

    DismissPopupRunnable(OperationBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isActivityFinishing(fragment.activity)) {
            fragment.picturePanel.dismiss();
        }
    }
}
