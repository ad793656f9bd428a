/*
 * A Runnable whose run does nothing; the fragment it holds is never read.
 */
package com.elnoren.mobile.contacts.ui;

/**
 * 空操作Runnable
 */
class EmptyRunnable implements Runnable {

    final ContactsListFragment fragment;

    EmptyRunnable(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        
    }
}
