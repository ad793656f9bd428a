/*
 * Opens the notebook search screen with a clone of the selector's arguments, plus its cid-to-UUID
 * map under "uuidMap". The request code 65304 equals the fragment's REQUEST_SEARCH_NOTEBOOK, whose
 * OK result the fragment passes up.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fanzhou.document.SerializedMap;

class SearchClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    SearchClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity,
                NoteBookSelectorSearchActivity.class);
        Bundle bundle = (Bundle) fragment.arguments.clone();
        bundle.putSerializable("uuidMap",
                new SerializedMap<String, String>(fragment.uuidMap));
        intent.putExtra("args", bundle);
        fragment.getActivity().startActivityForResult(intent, 65304);

    }

}
