/*
 * Click handler that starts ConversationSearchActivity from the activity hosting
 * SearchResultFragment, whichever view was clicked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    OpenSearchClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, ConversationSearchActivity.class);
        fragment.startActivity(intent);
    }
}
