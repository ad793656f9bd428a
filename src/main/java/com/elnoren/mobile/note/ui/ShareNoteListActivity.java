/*
 * Hosts a ShareNoteListFragment in fra_main and gives it the intent's extras as arguments. The
 * fragment is added only on a first creation; when savedInstanceState is present the fragment
 * manager restores the earlier one, so no second copy is added.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

public class ShareNoteListActivity extends BaseActivity2 implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_note_list);

        initViews();

        if (savedInstanceState == null) {
            ShareNoteListFragment fragment = new ShareNoteListFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fra_main, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void initViews() {
    }

    @Override
    public void onClick(View v) {
    }

}
