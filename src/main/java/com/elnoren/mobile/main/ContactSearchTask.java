/*
 * Runs on a worker thread: it refills the searcher's shared cachedContacts list, then posts
 * ContactSearchRunnable to the searcher's handler.
 */
package com.elnoren.mobile.main;

/**
 * Finds the keyword among the cached contacts (off the main thread), then has the searcher's
 * handler merge them with the server's results.
 */
class ContactSearchTask implements Runnable {
    final ContactSearcher contactSearcher;
    final String keyword;

    ContactSearchTask(ContactSearcher contactSearcher, String keyword) {
        this.contactSearcher = contactSearcher;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // The list is cleared first, so a keyword with no match leaves it empty instead of holding
        // the last search's contacts.
        contactSearcher.cachedContacts.clear();
        contactSearcher.cachedContacts.addAll(contactSearcher.contactManager.searchContacts(keyword));
        contactSearcher.handler.post(new ContactSearchRunnable(this));
    }
}
