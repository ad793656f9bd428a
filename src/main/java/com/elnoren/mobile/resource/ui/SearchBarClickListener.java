/*
 * Click handler held by FolderShelfFragment. A tap starts MySubDataSearchActivity from the
 * fragment, with the fragment's activity as the intent's context, and does not wait for a result.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.main.ui.MySubDataSearchActivity;

/**
 * The folder's search bar: opens the shelf search (its keyword field over ResourceSearchFragment2).
 */
class SearchBarClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    SearchBarClickListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.activity, MySubDataSearchActivity.class));
    }
}
