package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

/**
 * The folder's search bar: opens the shelf search, starting from this folder.
 */
class SearchBarClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    SearchBarClickListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, ResourceSearchFragment2.class);
        intent.putExtra("folderId", fragment.folder.getCfid());
        fragment.startFragment(intent);
    }
}
