/*
 * Shows one built-in app's name and a checkbox that starts checked when the app's folder id is
 * SHOWN_FOLDER. Save maps the checkbox to SHOWN_FOLDER or HIDDEN_FOLDER on the passed resource. It
 * then returns the resource under "resource" inside the "data" bundle with RESULT_OK and closes.
 * Back is handled by FinishClickListener.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

/**
 * Edits one built-in app of the shelf (the "resource" extra): whether it stays on the shelf.
 * Saving returns the changed resource in the "data" bundle; the shelf stores it.
 */
public class SystemAppEditActivity extends BaseActivity {
    private Resource resource;
    private CheckBox showView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_app_edit);
        resource = getIntent().getParcelableExtra("resource");
        // Without a resource the screen closes before any listener is bound, so saveChanges can
        // never run on a null resource.
        if (resource == null) {
            finish();
            return;
        }
        // getAppInfo may return null. The name line is then left empty instead of failing.
        AppInfo app = ResourceUtils.getAppInfo(resource);
        ((TextView) findViewById(R.id.tvName)).setText(app == null ? "" : app.getName());
        showView = (CheckBox) findViewById(R.id.cbShow);
        showView.setChecked(resource.getCfid() == SystemAppActivity.SHOWN_FOLDER);
        findViewById(R.id.btnBack).setOnClickListener(new FinishClickListener(this));
        findViewById(R.id.btnSave).setOnClickListener(new SaveClickListener(this));
    }

    final void saveChanges() {
        // Unchecked always stores -2, whatever other folder id the app had before.
        resource.setCfid(showView.isChecked() ? SystemAppActivity.SHOWN_FOLDER : SystemAppActivity.HIDDEN_FOLDER);
        Bundle data = new Bundle();
        data.putParcelable("resource", resource);
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
