/*
 * Rebuilds the searcher's merged list as cached contacts followed by the latest online results,
 * clears the searching flag so a later search call can start again, and passes the merged list to
 * the result listener.
 */
package com.elnoren.mobile.main;

class ContactSearchRunnable implements Runnable {
    final ContactSearchTask searcher;

    ContactSearchRunnable(ContactSearchTask task) {
        searcher = task;
    }

    @Override
    public void run() {
        // cached contacts first, then the online search results
        searcher.contactSearcher.mergedContacts.clear();
        searcher.contactSearcher.mergedContacts.addAll(searcher.contactSearcher.cachedContacts);
        searcher.contactSearcher.searching = false;
        searcher.contactSearcher.mergedContacts.addAll(searcher.contactSearcher.searchResults);
        searcher.contactSearcher.listener.onSearchResult(searcher.contactSearcher.mergedContacts);
    }
}
