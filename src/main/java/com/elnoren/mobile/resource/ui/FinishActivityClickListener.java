/*
 * View click handler that finishes the activity hosting the given fragment. getActivity is read at
 * click time, so the fragment must still be attached.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    FinishActivityClickListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().finish();
    }
}
