/*
 * When a link in the notice content is tapped, sets the owner's ignoreNextClick flag so onClick
 * swallows the tap.
 */
package com.elnoren.mobile.notify.widget;

import com.elnoren.mobile.text.TextLinkHelper;

class ContentLinkCallback extends TextLinkHelper.LinkCallback {
    final NoticeBodyView owner;

    ContentLinkCallback(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onLinkClick(String url) {
        owner.ignoreNextClick = true;
    }
}
