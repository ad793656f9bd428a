package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Creates a folder of the group tree (inside the folder given as "parent", at the top level
 * without one) or renames one (args option "edit" with the "folder"). The result's "result" bundle
 * holds the option and the folder.
 */
public class GroupFolderEditorActivity extends BaseActivity2 implements View.OnClickListener {

    private String option;
    private Group folder;
    private Group parent;
    private EditText nameEdit;
    private boolean saving;

    /** The intent to create a folder inside parent, or at the top level when it is null. */
    public static Intent newIntent(Context context, Group parent) {
        Intent intent = new Intent(context, GroupFolderEditorActivity.class);
        Bundle args = new Bundle();
        args.putString("option", "create");
        args.putParcelable("parent", parent);
        intent.putExtra("args", args);
        return intent;
    }

    public static Intent createIntent(Context context, Group parent) {
        return newIntent(context, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        option = args.getString("option");
        folder = args.getParcelable("folder");
        parent = args.getParcelable("parent");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        nameEdit.setHint("文件夹名称");
        if (isEdit() && folder != null) {
            nameEdit.setText(folder.getName());
            setTitle("编辑文件夹");
        } else {
            setTitle("新建文件夹");
        }
        Button saveButton = new Button(this);
        saveButton.setText("确定");
        saveButton.setOnClickListener(this);
        layout.addView(nameEdit);
        layout.addView(saveButton);
        setContentView(layout);
    }

    private boolean isEdit() {
        return "edit".equals(option);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入文件夹名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (saving) {
            return;
        }
        saving = true;
        String uid = UrlBuilder.getUid(this);
        String url;
        if (isEdit()) {
            url = UrlBuilder.renameGroupFolderUrl(uid, Long.parseLong(folder.getId()), name);
        } else {
            url = UrlBuilder.createGroupFolderUrl(uid, name, parent == null ? "0" : parent.getId());
        }
        new SaveTask(name).execute(url);
    }

    private class SaveTask extends AsyncTask<String, Void, TData<Group>> {
        private final String name;

        SaveTask(String name) {
            this.name = name;
        }

        @Override
        protected TData<Group> doInBackground(String... urls) {
            return TParser.data(GroupFolderEditorActivity.this, HttpRequestUtils.get(urls[0]), Group.class);
        }

        @Override
        protected void onPostExecute(TData<Group> result) {
            saving = false;
            if (result.getResult() != 1) {
                String message = result.getErrorMsg();
                Toast.makeText(GroupFolderEditorActivity.this,
                        message == null || message.isEmpty() ? "保存失败" : message, Toast.LENGTH_SHORT).show();
                return;
            }
            Group saved = result.getData();
            if (isEdit()) {
                folder.setName(name);
                saved = folder;
            } else if (saved == null) {
                saved = new Group();
                saved.setName(name);
            }
            saved.setIsFolder(1);
            Bundle bundle = new Bundle();
            bundle.putString("option", option);
            bundle.putParcelable("folder", saved);
            Intent data = new Intent();
            data.putExtra("result", bundle);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
