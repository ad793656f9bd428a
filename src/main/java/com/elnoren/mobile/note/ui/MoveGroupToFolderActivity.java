/*
 * Builds its screen in code: a button with a ClearClickListener and a list of the intent's folder
 * names with a FolderItemClickListener. applyAction sends one request to the server. On a result
 * of 1, it stores the new folder id on the group and returns the group to the caller. Any other
 * answer shows the server's errorMsg, or a default message, and leaves the screen open.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a group ("group") into one of the user's group folders ("folder"), or out of its folder.
 * Ends with RESULT_OK and the moved "group" once the server has moved it.
 */
public class MoveGroupToFolderActivity extends BaseActivity {

    List<GroupFolder> folderList = new ArrayList<GroupFolder>();
    private Group group;
    /**
     * True while a request is out, so further calls to applyAction are ignored until its answer
     * arrives.
     */
    private boolean moving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getParcelableExtra("group");
        List<GroupFolder> folders = getIntent().getParcelableArrayListExtra("folder");
        if (folders != null) {
            folderList.addAll(folders);
        }
        // Without a group there is nothing to move, so the screen closes before any view is built.
        if (group == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button clearButton = new Button(this);
        clearButton.setText("移出文件夹");
        clearButton.setOnClickListener(new ClearClickListener(this));
        root.addView(clearButton);
        ListView listView = new ListView(this);
        TextView header = new TextView(this);
        header.setText("移动“" + group.getName() + "”到");
        // The header is not selectable, and as a ListView header it counts in click positions: the
        // first folder is at position 1.
        listView.addHeaderView(header, null, false);
        List<String> names = new ArrayList<String>();
        for (GroupFolder folder : folderList) {
            names.add(folder.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new FolderItemClickListener(this));
        // A height of 0 with weight 1 lets the list take all the height left under the button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Moves the group into the folder, or out of its folder when folder is null. */
    final void applyAction(GroupFolder folder) {
        if (moving) {
            return;
        }
        moving = true;
        // A null folder is sent as id 0 and, on success, stored as the group's folder id.
        final long folderId = folder == null ? 0 : folder.getId();
        String uid = LoginManager.getInstance(this).getUserId();
        final String url = UrlBuilder.addCircleToFolderWithIdUrl(uid, group.getId(), folderId);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return HttpRequestUtils.requestString(url);
            }

            @Override
            protected void onPostExecute(String answer) {
                // Cleared before the answer is read, so a failed move can be tried again; after a
                // success the screen finishes anyway.
                moving = false;
                String error = "移动失败了";
                try {
                    // If the answer is null or not JSON, this throws into the catch and the
                    // default message is shown.
                    JSONObject json = new JSONObject(answer);
                    if (json.optInt("result") == 1) {
                        group.setFolderId(folderId);
                        Intent data = new Intent();
                        data.putExtra("group", group);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        return;
                    }
                    error = json.optString("errorMsg", error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showText(MoveGroupToFolderActivity.this, error);
            }
        }.execute();
    }
}
