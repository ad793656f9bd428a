/*
 * Removes every compound drawable from the owner's search field by passing zero resource ids for
 * all four sides.
 */
package com.elnoren.mobile.contacts.ui;

class ClearDrawableRunnable implements Runnable {

    final ContactSelectActivity owner;

    ClearDrawableRunnable(ContactSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                0);
    }
}
