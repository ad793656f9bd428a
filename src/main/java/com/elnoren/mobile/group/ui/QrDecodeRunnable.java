/*
 * Worker-thread task that decodes a code from the image file and hands the result to the
 * fragment's handler one second later, whether or not it is null.
 */
package com.elnoren.mobile.group.ui;

import com.google.zxing.Result;

class QrDecodeRunnable implements Runnable {
    final TopicImageViewerFragment fragment;
    final String imageUrl;

    QrDecodeRunnable(TopicImageViewerFragment fragment, String imageUrl) {
        this.fragment = fragment;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        //耗时操作 新开线程
        Result res = fragment.decodeQrCode(imageUrl);
        fragment.handler.postDelayed(new QrResultRunnable(this, res), (long) 1000);
    }
}
