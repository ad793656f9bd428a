/*
 * Lets the user write a new discussion topic with a subject and content, and sends it through
 * PublishThread. The layout depends on the user's role id: for role "1" the teacher publish area
 * replaces the student ask area and the plain publish button is hidden. Both publish buttons share
 * one handler, which validates the fields, shows a progress dialog and sets the submitting flag
 * before the thread starts. The selected knowledge ids arrive in the intent and can be replaced
 * from onActivityResult.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.common.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;

import java.util.ArrayList;

public class DiscussNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText subjectInput;
    private EditText contentInput;
    private CheckBox askCheckBox;

    private LinearLayout studentAskLayout;//发送给老师的布局
    private RelativeLayout teacherPublishLayout;//老师发布话题的布局

    /**
     * Set once a publish starts; publish taps are ignored while it is true.
     */
    boolean submitting;
    ProgressDialog progressDialog;

    ArrayList<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discuss_new);
        subjectInput = (EditText) findViewById(R.id.subject);
        contentInput = (EditText) findViewById(R.id.content);
        askCheckBox = (CheckBox) findViewById(R.id.cb_ask);
        findViewById(R.id.publish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.publish_teacher).setOnClickListener(this);
        studentAskLayout = (LinearLayout) findViewById(R.id.student_ask);
        teacherPublishLayout = (RelativeLayout) findViewById(R.id.teacher_publish);
        // finish only schedules the close, so the rest of onCreate still runs after it.
        if (AppConfig.currentClazz == null) {
            finish();
        }

        // A missing extra leaves the list null.
        this.selectedIds = (ArrayList<String>) getIntent().getSerializableExtra(SelectKnowledgeActivity.EXTRA_SELECTED_IDS);

        if ("1".equals(AvatarUrlBuilder.getUser(this).roleid)) {
            studentAskLayout.setVisibility(View.GONE);
            teacherPublishLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.publish).setVisibility(View.INVISIBLE);
        }
    }

    private boolean validateNotEmpty(EditText editText) {
        String content = editText.getText().toString().trim();
        // Whitespace-only input counts as empty because the text is trimmed first.
        if (TextUtils.isEmpty(content)) {
            // The error text is wrapped in a red font tag, so it shows in red in the field's error
            // popup.
            editText.setError(Html.fromHtml(String.format("<font color=#cc0000>%s</font>",
                    getString(R.string.cannot_empty))));
            editText.requestFocusFromTouch();
            editText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.publish || v.getId() == R.id.publish_teacher) {
            if (submitting) {
                return;
            }
            // The subject is checked first. If it is empty, the content is not checked, so only
            // one field shows an error at a time.
            if (!validateNotEmpty(subjectInput) || !validateNotEmpty(contentInput)) {
                return;
            }
            String subject = subjectInput.getText().toString().trim();
            String content = contentInput.getText().toString().trim();
            boolean showAll = askCheckBox.isChecked();
            // The dialog is built once and reused for later publish attempts.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            progressDialog.show();
            PopupManager.getInstance().addDialog(progressDialog);
            submitting = true;
            new PublishThread(this, subject, content, showAll).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with RESULT_OK replaces the selected ids with those returned; a cancelled
        // pick keeps the old ones.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            selectedIds = (ArrayList<String>) data.getSerializableExtra(SelectKnowledgeActivity.EXTRA_SELECTED_IDS);
        }
    }
}
