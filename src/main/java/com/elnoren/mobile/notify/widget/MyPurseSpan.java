/*
 * Clickable span over the purse text in wallet notices. A tap opens the URL from
 * UrlBuilder.myPurseUrl with UrlOpener. Drawing sets only the color, because super is not called
 * and the default link styling is skipped.
 */
package com.elnoren.mobile.notify.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.web.UrlOpener;

class MyPurseSpan extends ClickableSpan {
    final NoticeBodyView owner;

    MyPurseSpan(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String uri = UrlBuilder.myPurseUrl();
        UrlOpener.open(owner.getContext(), uri);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xff0099ff);
    }
}
