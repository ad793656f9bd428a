/*
 * Edits a department name and saves it to the server. With a "dept" extra it renames that
 * department; otherwise it creates one under the "pid" parent. Save trims the name, rejects an
 * empty one with a toast and posts it through MessageTask. The callback shows a progress view; on
 * a result of 1 it sets the static needRefresh flag and finishes, and otherwise it shows the
 * server's error or a fixed message.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.WebApi;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.MessageTask;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Creates a department of my contacts under the department "pid", or renames the department
 * "dept". The contact lists reload once needRefresh is set.
 */
public class BuildDeptActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Static and public so other screens can see that a save happened; this class only sets it to
     * true and never clears it.
     */
    public static boolean needRefresh = false;

    /**
     * Null means create mode; it decides the title, the initial text and which URL save uses.
     */
    ContactsDepartmentInfo department;
    ImageView clearButton;
    Button saveButton;
    private Button cancelButton;
    private EditText nameEdit;
    private View progressBar;
    private TextView loadingText;
    /**
     * May be null, in which case save sends an empty parent id.
     */
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);
        department = getIntent().getParcelableExtra("dept");
        parentId = getIntent().getStringExtra("pid");

        TextView titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(department == null ? "新建部门" : "编辑部门");
        nameEdit = (EditText) findViewById(R.id.editName);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        saveButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
        progressBar.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        // The watcher is attached before the initial text is set, so it also sees the prefilled
        // name.
        nameEdit.addTextChangedListener(new BuildDeptTextWatcher(this));
        nameEdit.setText(department != null ? department.getName() : "");
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == clearButton) {
            nameEdit.setText("");
        } else if (v == saveButton) {
            save(nameEdit.getText().toString().trim());
        }
    }

    private void save(final String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showText(this, "部门名称不能为空");
            return;
        }
        ArrayList<NameValuePair> params = WebApi.buildParams(new String[]{"name"}, new Object[]{name});
        // Example: creating with no "pid" calls addDeptUrl(""), and renaming department d calls
        // updateDeptUrl with d's id.
        String url = department == null ? WebApi.addDeptUrl(parentId == null ? "" : parentId)
                : WebApi.updateDeptUrl(department.getId());
        MessageTask task = new MessageTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在保存，请稍候…");
            }

            @Override
            public void onPostExecute(Object result) {
                progressBar.setVisibility(View.GONE);
                TMsg msg = (TMsg) result;
                // Only a non-null message whose result is 1 counts as success; a null result is
                // treated as a failure.
                if (msg != null && msg.getResult() == 1) {
                    needRefresh = true;
                    if (department != null) {
                        // Keeps the in-memory department in step with the new name.
                        department.setName(name);
                    }
                    finish();
                } else {
                    // A missing or empty server message falls back to the fixed failure text.
                    String error = msg == null ? null : msg.getErrorMsg();
                    ToastUtils.showText(BuildDeptActivity.this, TextUtils.isEmpty(error) ? "保存部门失败" : error);
                }
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }
        });
        task.execute(url, params);
    }
}
