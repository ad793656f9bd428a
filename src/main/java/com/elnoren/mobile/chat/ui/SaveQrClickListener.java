/*
 * Save button handler in the QR toolbar. It closes the popup first, then saves the bitmap through
 * ImageDisplayUtil, passing the success and failure toast texts for the outcome.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.fanzhou.util.ImageDisplayUtil;

/**
 * 保存二维码到本地
 */
class SaveQrClickListener implements View.OnClickListener {
    final GroupQrCodeFragment fragment;
    final PopupWindow popup;
    final Bitmap bitmap;

    SaveQrClickListener(GroupQrCodeFragment fragment, PopupWindow popup, Bitmap bitmap) {
        this.fragment = fragment;
        this.popup = popup;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        ImageDisplayUtil.saveImage(fragment.getActivity(), bitmap, "二维码保存成功", "二维码保存失败");
    }
}
