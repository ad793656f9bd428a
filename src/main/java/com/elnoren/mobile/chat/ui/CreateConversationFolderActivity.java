/*
 * Edits one folder name. onCreate fills the field from the folder being renamed, or leaves it
 * empty for a new one, and makes the title bar's right button save. onClick checks the name and
 * sends the create or rename request; on success it stores the folder the server returned through
 * ConversationFolderManager and closes with RESULT_OK.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * Creates a chat folder, or renames the one given as "conversationFolder".
 */
public class CreateConversationFolderActivity extends BaseActivity2 implements View.OnClickListener {
    private TitleBarView titleBar;
    private EditText nameEdit;
    private View loadingView;
    /**
     * Null means a new folder; otherwise this is the folder being renamed.
     */
    private ConversationFolder folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_conversation_folder);
        titleBar = (TitleBarView) findViewById(R.id.v_folder_title_bar);
        nameEdit = (EditText) findViewById(R.id.et_folder_name);
        loadingView = findViewById(R.id.pb_folder_loading);
        folder = getIntent().getParcelableExtra("conversationFolder");
        titleBar.titleText.setText(folder == null ? R.string.chat_folder_new : R.string.chat_folder_rename);
        if (folder != null) {
            nameEdit.setText(folder.getName());
        }
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText(R.string.chat_save);
        titleBar.rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = nameEdit.getText().toString().trim();
        final ConversationFolderManager manager = ConversationFolderManager.getInstance(this);
        // The pid of the folder being renamed, or null for a new one, goes into the name check
        // along with the name.
        String pid = folder == null ? null : folder.getPid();
        // && binds tighter than ||, so this stops on an empty name, or on a used name unless it is
        // the renamed folder's own. Renaming Work to Work passes; a new folder named Work when
        // Work exists does not.
        if (TextUtils.isEmpty(name) || manager.isFolderNameUsed(pid, name)
                && (folder == null || !name.equals(folder.getName()))) {
            ToastUtils.showText(this, getString(R.string.chat_folder_name_used));
            return;
        }
        String url = folder == null ? UrlBuilder.createConversationFolderUrl(this, name, null)
                : UrlBuilder.renameConversationFolderUrl(this, folder.getId(), name);
        loadingView.setVisibility(View.VISIBLE);
        new NetworkTask<ConversationFolder>(this, url, ConversationFolder.class, new BaseAsyncTask() {
            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                TData<?> data = (TData<?>) result;
                // Success needs result 1 and a ConversationFolder in the data; the returned
                // folder, not the typed name, is what gets saved.
                if (data != null && data.getResult() == 1 && data.getData() instanceof ConversationFolder) {
                    manager.saveFolder((ConversationFolder) data.getData());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // A null answer or an empty errorMsg shows the unknown-error text.
                    String error = data == null ? null : data.getErrorMsg();
                    ToastUtils.showText(CreateConversationFolderActivity.this,
                            TextUtils.isEmpty(error) ? getString(R.string.message_unknown_error) : error);
                }
            }
        }).execute();
    }
}
