/*
 * Hosts a ShareNoteListFragment in a plain container. Its arguments are the intent extras merged
 * with a nested "args" bundle, so keys in the nested bundle overwrite top-level keys of the same
 * name. When there are no extras at all, the nested bundle is ignored and the fragment gets null
 * arguments.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

public class NoteListResultActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            Bundle args2 = getIntent().getBundleExtra("args");
            if (args2 != null) {
                args.putAll(args2);
            }
        }
        // Added only on first creation; after a restore the fragment manager already holds the
        // fragment.
        if (savedInstanceState == null) {
            ShareNoteListFragment fragment = new ShareNoteListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }
}
