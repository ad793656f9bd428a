/*
 * Opens the target of a tapped message and marks it read. Only desType 1 or 2 with a non-blank
 * desUrl opens anything: type 1 through UrlOpener with the message title, type 2 in
 * WebAppViewerActivity with pull enabled.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.web.UrlOpener;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.StringUtils;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageMergeFragment fragment;
    MessageItemClickListener(MessageMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageItem item = (MessageItem) adapterView.getItemAtPosition(position);

        if (item.getDesType() != 1 && item.getDesType() != 2) {
            return;
        }
        if (!StringUtils.isBlank(item.getDesUrl())) {
            if (item.getDesType() == 1) {
                UrlOpener.openUrl(fragment.activity, item.getTitle(), item.getDesUrl());
            } else {
                WebViewerParams params = new WebViewerParams();
                params.setUrl(item.getDesUrl());
                params.setUseClientTool(3);
                params.setCanPull(true);
                Intent intent = new Intent(fragment.activity, WebAppViewerActivity.class);
                intent.putExtra("webViewerParams", params);
                fragment.activity.startActivity(intent);
            }

            // Guarded by isRead == 0, and the flag is set before the count changes, so a second
            // tap on the same message does not lower the species count again.
            if (item.getIsRead() == 0) {
                item.setIsRead(1);
                // 未读数减少1
                fragment.conversationManager.decrementUnread(fragment.speciesId);
            }
        }
    }
}
