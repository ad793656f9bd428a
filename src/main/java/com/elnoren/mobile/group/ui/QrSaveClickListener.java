/*
 * Save button of the QR code popup. It dismisses the popup first, then saves the QR bitmap through
 * ImageDisplayUtil, which reports the success or failure message given here.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.fanzhou.util.ImageDisplayUtil;

class QrSaveClickListener implements View.OnClickListener {
    final QrCodeFragment owner;
    final PopupWindow popupWindow;
    final Bitmap qrBitmap;

    QrSaveClickListener(QrCodeFragment owner, PopupWindow popupWindow, Bitmap qrBitmap) {
        this.owner = owner;
        this.popupWindow = popupWindow;
        this.qrBitmap = qrBitmap;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
        ImageDisplayUtil.saveImage(owner.getActivity(), qrBitmap,
                "二维码保存成功", "二维码保存失败");
    }
}
