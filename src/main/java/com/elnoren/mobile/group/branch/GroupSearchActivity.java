package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Searches groups by name (GroupListFragment in search mode): the user's own groups and, page by
 * page, all groups on the server, which the user can join from the results.
 */
public class GroupSearchActivity extends BaseActivity2 {

    private static final int FROM_SEARCH = 1;

    private EditText keywordEdit;
    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        keywordEdit = new EditText(this);
        keywordEdit.setHint("搜索小组");
        keywordEdit.setSingleLine(true);
        keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new SearchClickListener(this));
        bar.addView(keywordEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(searchButton);
        layout.addView(bar);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.group_branch_container);
        layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putInt("from", FROM_SEARCH);
            args.putString("keyword", "");
            fragment = GroupListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    /** Searches for the keyword typed. */
    void search() {
        fragment.setSearchKeyword(keywordEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
