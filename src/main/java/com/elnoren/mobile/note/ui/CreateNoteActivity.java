package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The screen that creates or edits a note: it shows NoteEditFragment with the intent's extras
 * ("note", "noteBook", "editMode", "editPos", "title", "listAttachment", the "from" key) and hands
 * it the results of the pickers it starts.
 */
public class CreateNoteActivity extends BaseActivity {
    private NoteEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        editFragment = (NoteEditFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (editFragment == null) {
            editFragment = new NoteEditFragment();
            editFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, editFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers started on this activity (camera, album, notebook selector...) answer the editor.
        if ((requestCode & 0xffff0000) == 0 && editFragment != null && editFragment.isAdded()) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (editFragment != null && editFragment.isAdded() && editFragment.interceptBackPressed()) {
            editFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
