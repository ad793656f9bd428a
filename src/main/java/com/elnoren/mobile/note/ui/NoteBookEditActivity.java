/*
 * Hosts a NoteBookEditFragment built from the intent's extras, and passes it the results of
 * requests started on the activity itself.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Creates or edits a notebook: NoteBookEditFragment with the intent's extras ("noteBook",
 * "pNoteBook", "openedState", the source type).
 */
public class NoteBookEditActivity extends BaseActivity {
    private NoteBookEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // After a recreation the restored fragment is reused with its state, instead of a new one
        // replacing it.
        fragment = (NoteBookEditFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = new NoteBookEditFragment();
            // Without extras the fragment gets an empty bundle, so its arguments are never null.
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact and group pickers started on this activity answer the fragment.
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
