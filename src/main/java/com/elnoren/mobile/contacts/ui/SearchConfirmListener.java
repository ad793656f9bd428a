/*
 * When the search activity reports a back press, returns the fragment's current selection under
 * "selectedItems" with RESULT_OK and finishes the host, so backing out of search confirms the
 * selection.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;

class SearchConfirmListener implements SystemContactsSearchActivity
        .BackPressListener {
    final SystemContactsFragment fragment;

    SearchConfirmListener(SystemContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackPress() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems",
                fragment.selectedPersons);
        fragment.getActivity().setResult(Activity.RESULT_OK, data);
        fragment.getActivity().finish();
    }
}
