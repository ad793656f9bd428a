/*
 * Long-press handler on the QR image that opens the fragment's save toolbar for the same bitmap.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 群聊二维码长按显示工具箱
 */
class QrLongClickListener implements View.OnLongClickListener {
    final GroupQrCodeFragment fragment;
    final Bitmap bitmap;

    QrLongClickListener(GroupQrCodeFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.showQrToolbar(bitmap);
        // Returning false reports the long press as not consumed.
        return false;
    }
}
