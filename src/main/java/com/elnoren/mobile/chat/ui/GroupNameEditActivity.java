/*
 * Shows an edit field filled with the group's current name, with a save button in the title bar.
 * Saving trims the input, rejects an empty name, finishes at once when the name has not changed,
 * and otherwise shows the loading view and starts the rename task.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ToastUtils;

/**
 * Renames a group chat ("imGroupId", current name "imGroupName"); saving renames it on the server
 * ({@link GroupRenameTask}) and closes with RESULT_FIRST_USER and the group id.
 */
public class GroupNameEditActivity extends BaseActivity2 implements View.OnClickListener {

    String groupId;
    String groupName;
    TitleBarView titleBar;
    EditText nameInput;
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty group id shows a toast and finishes before setContentView, so no
        // views are ever created on that path.
        groupId = getIntent().getStringExtra("imGroupId");
        groupName = getIntent().getStringExtra("imGroupName");
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showText(this, "获取群组信息失败");
            finish();
            return;
        }
        setContentView(R.layout.activity_group_name_edit);
        titleBar = (TitleBarView) findViewById(R.id.group_name_title_bar);
        titleBar.titleText.setText("群聊名称");
        titleBar.rightButton.setText("保存");
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.et_group_name);
        loadingView = findViewById(R.id.pb_group_name_loading);
        // A missing name leaves the field empty.
        if (groupName != null) {
            nameInput.setText(groupName);
            // The cursor is placed after the existing text so the user can keep typing.
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            save();
        }
    }

    void save() {
        // The name is trimmed first, so an input of only spaces counts as empty and "  Team  " is
        // compared and sent as "Team".
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showText(this, "群聊名称不能为空");
            return;
        }
        // An unchanged name finishes without a server call and without setting a result.
        if (name.equals(groupName)) {
            finish();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The task is given this activity and the trimmed name, and it runs with an empty argument
        // array.
        new GroupRenameTask(this, name).execute(new String[0]);
    }
}
