package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a chat ("conversationInfo") into a folder, or out of the one it is in ("curFolderId"):
 * the first row keeps it in the list itself.
 */
public class MoveConversationFolderActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
    View loadingView;
    private ConversationInfo conversationInfo;
    private String curFolderId;
    private ConversationFolderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_folder_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.v_folder_title_bar);
        titleBar.titleText.setText(R.string.chat_folder_move);
        loadingView = findViewById(R.id.pb_folder_loading);
        conversationInfo = getIntent().getParcelableExtra("conversationInfo");
        curFolderId = getIntent().getStringExtra("curFolderId");
        ConversationFolderManager manager = ConversationFolderManager.getInstance(this);
        if (TextUtils.isEmpty(curFolderId) && conversationInfo != null) {
            curFolderId = manager.getFolderIdOf(conversationInfo);
        }
        List<ConversationFolder> folders = new ArrayList<ConversationFolder>();
        ConversationFolder root = new ConversationFolder();
        root.setName(getString(R.string.chat_folder_root));
        folders.add(root);
        folders.addAll(manager.getSubFolders(null));
        adapter = new ConversationFolderAdapter(this, folders);
        adapter.setSelectedFolderId(curFolderId);
        ListView listView = (ListView) findViewById(R.id.lv_folder_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationFolder folder = (ConversationFolder) parent.getItemAtPosition(position);
        if (conversationInfo == null || TextUtils.equals(folder.getId(), curFolderId)
                || TextUtils.isEmpty(folder.getId()) && TextUtils.isEmpty(curFolderId)) {
            finish();
            return;
        }
        ConversationFolderManager.getInstance(this).moveToFolder(conversationInfo, folder.getId(), new MoveFolderTask(this));
    }
}
