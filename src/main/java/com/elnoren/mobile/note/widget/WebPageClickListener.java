/*
 * Tap handler that passes the captured page to the view's openWebPage, which drops fast repeat
 * taps and null pages.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.note.bean.AttWebPage;

class WebPageClickListener implements View.OnClickListener {
    final WebPageAttachmentView view;
    final AttWebPage page;

    WebPageClickListener(WebPageAttachmentView view, AttWebPage page) {
        this.view = view;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        view.openWebPage(page);
    }
}
