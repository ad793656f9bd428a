/*
 * Forwards a click on a letter cell to ContactsPersonList.scrollToLetter with that cell's letter.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

/**
 * Scrolls the list to the group of the letter clicked in the letter bar.
 */
class LetterClickListener implements View.OnClickListener {

    final ContactsPersonList list;

    LetterClickListener(ContactsPersonList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Clicks coming from any other kind of view are ignored.
        if (v instanceof LetterItemView) {
            list.scrollToLetter(((LetterItemView) v).getLetter());
        }
    }
}
