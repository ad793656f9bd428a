/*
 * Click handler that makes the fragment load its first page again through loadFirstPage; the
 * clicked view is not used.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class FragmentActionClickListener implements View.OnClickListener {
    final TopicListFragment fragment;

    FragmentActionClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.loadFirstPage();
    }
}
