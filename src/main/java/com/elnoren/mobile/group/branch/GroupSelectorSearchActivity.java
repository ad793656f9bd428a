package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Searches the group tree by name while picking groups: the picker (GroupSelectorFragment, in its
 * search form) lists the groups whose name holds the text typed, and keeps the selection.
 */
public class GroupSelectorSearchActivity extends BaseActivity2 {

    private GroupSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText keywordEdit = new EditText(this);
        keywordEdit.setHint("搜索小组");
        keywordEdit.setSingleLine(true);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fragment.onSearchTextChanged(s.toString());
            }
        });
        layout.addView(keywordEdit);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.group_branch_container);
        layout.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        fragment = (GroupSelectorFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            fragment = GroupSelectorFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }
}
