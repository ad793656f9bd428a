/*
 * Moves the owner fragment to its next page and reloads messages when the footer asks for more and
 * pages remain.
 */
package com.elnoren.mobile.group.ui;

class LoadMoreListener implements LoadMoreFooter.FooterListener {
    final ValidateFragment owner;

    LoadMoreListener(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (owner.pageCount > owner.page) {
            owner.page++;
            owner.loadMessages();
        }

    }
}
