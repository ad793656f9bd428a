/*
 * Lets the user tick up to 30 chats from one folder cache. The selected list is shared with the
 * adapter, so its ticks follow every change once notified, and the title bar's button shows how
 * many there are. Every close goes through the overridden finish, which hands the list back.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

/**
 * Picks chats inside a folder ("folderCache") for the chat picker: the picks ("selectedItems",
 * "selCount" of them before) go back when the screen closes.
 */
public class FolderSelectActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The cap counts every entry in selected, including those passed in.
     */
    private static final int MAX_SELECTION = 30;
    private TitleBarView titleBar;
    private ArrayList<ConversationInfo> selected;
    private ConversationCheckAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_folder_list);
        titleBar = (TitleBarView) findViewById(R.id.v_folder_title_bar);
        ConversationFolderManager.FolderCache cache = getIntent().getParcelableExtra("folderCache");
        // Without the extra, the selection starts empty.
        selected = getIntent().getParcelableArrayListExtra("selectedItems");
        if (selected == null) {
            selected = new ArrayList<ConversationInfo>();
        }
        ArrayList<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
        // Without a cache the list is empty and the title is left as the layout set it.
        if (cache != null) {
            titleBar.titleText.setText(cache.folder == null ? "" : cache.folder.getName());
            conversations.addAll(cache.conversionInfoList);
        }
        adapter = new ConversationCheckAdapter(this, conversations);
        adapter.setSelectedConversations(selected);
        ListView listView = (ListView) findViewById(R.id.lv_folder_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);
        updateConfirmText();
    }

    private void updateConfirmText() {
        // Three picks, for example, give the confirm text followed by （3）.
        titleBar.rightButton.setText(getString(R.string.chat_confirm) + "（" + selected.size() + "）");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo info = (ConversationInfo) parent.getItemAtPosition(position);
        // Picks are matched by id, not by object, because those passed in arrive as new objects
        // from the intent.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getId().equals(info.getId())) {
                selected.remove(i);
                adapter.notifyDataSetChanged();
                updateConfirmText();
                return;
            }
        }
        // The cap only stops new ticks; at 30, tapping a ticked chat still removes it, leaving 29.
        if (selected.size() >= MAX_SELECTION) {
            ToastUtils.show(this, "目前最多只支持" + MAX_SELECTION + "个选项哦");
            return;
        }
        selected.add(info);
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    @Override
    public void onClick(View v) {
        // The button only closes the screen; the picks go back from finish.
        finish();
    }

    /** The picks go back to the picker, which sends to them. */
    @Override
    public void finish() {
        // The result code is RESULT_CANCELED, with the picks in "selectedItems" of the data on
        // every close.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", selected);
        setResult(Activity.RESULT_CANCELED, data);
        super.finish();
    }
}
