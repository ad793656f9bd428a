/*
 * Records a tap on a link inside the title by setting titleClicked, so that NoteBodyView.onClick
 * ignores the title click that comes with it.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.text.TextLinkHelper;

class TitleLinkCallback extends TextLinkHelper.LinkCallback {

    final NoteBodyView outer;

    TitleLinkCallback(NoteBodyView outer){
        this.outer = outer;
    }

    @Override
    public void onLinkClick(String link) {
        outer.titleClicked = true;
    }

}
