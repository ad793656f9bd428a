/*
 * Shows a note in a NoteBodyFragment built from the intent's extras and logs an "openNote"
 * analytics event on creation. Results for plain request codes are passed on to that fragment. On
 * back the fragment is told editing has finished and its note info and flags go back in an "args"
 * bundle with RESULT_OK; the activity closes in both branches.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.umeng.analytics.MobclickAgent;

public class ShowNoteActivity extends BaseGroupActivity {

    private NoteBodyFragment noteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        noteFragment = NoteBodyFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, noteFragment)
                .commit();
        MobclickAgent.onEvent(this, "openNote");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The note page starts its reply editor and other screens on this activity: their answers
        // go to the page.
        if ((requestCode & 0xffff0000) == 0 && noteFragment != null && noteFragment.isAdded()) {
            // Only codes with all upper 16 bits clear are forwarded, e.g. 0x0002 passes and
            // 0x10002 does not; a fragment that is not added is skipped.
            noteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (noteFragment != null) {
            noteFragment.onEditFinished();
            Bundle args = new Bundle();
            args.putParcelable("noteInfo", noteFragment.getNoteInfo());
            // Each flag goes under the key shown: "isDeleted" holds isPraiseChanged() and
            // "isStrik" holds isReplyLoaded().
            args.putBoolean("isDeleted", noteFragment.isPraiseChanged());
            args.putBoolean("isUpdate", noteFragment.isNoteUpdated());
            args.putBoolean("isStrik", noteFragment.isReplyLoaded());
            Intent intent = new Intent();
            intent.putExtra("args", args);
            setResult(RESULT_OK, intent);
        } else {
            super.onBackPressed();
        }

        // Reached from both branches, so with no fragment the activity also ends after the default
        // back handling, with no result set.
        finish();
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }
}
