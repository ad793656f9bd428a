/*
 * Banner click handler for unviewed activities: a single activity opens its live message or its
 * own link, several open the chat's activity list page, and the banner is hidden in every case.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.chat.NoFinishLiveInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.common.JsonHelper;

class UnfinishedActivityClickListener implements View.OnClickListener {
    final UnfinishedActivityTask task;
    final NoFinishActiveInfo info;

    UnfinishedActivityClickListener(UnfinishedActivityTask task, NoFinishActiveInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // With one activity, live details that carry a viewer name take priority over the href;
        // with neither, nothing opens.
        if (info.getCount() == 1) {
            NoFinishLiveInfo noFinishLiveInfo = info.getDescription();
            if (noFinishLiveInfo != null && !TextUtils.isEmpty(noFinishLiveInfo.getViewerName())) {
                // This local info shadows the field and holds the live details as JSON.
                String info = JsonHelper.getInstance().toJson(noFinishLiveInfo);
                task.activity.openLiveMessage(info);
                ContactPersonInfo personInfo = new ContactPersonInfo();
                personInfo.setName(noFinishLiveInfo.getUserName());
                personInfo.setPic(noFinishLiveInfo.getIconUrl());
            } else if (!TextUtils.isEmpty(info.getHref())) {
                task.activity.openWebPage(info.getHref(), null, 65348);
            }
        } else {
            // The list URL is built from the conversation id; both web pages open with request
            // code 65348.
            String url = UrlBuilder.phoneTimeListByChatUrl(task.activity.conversationId, 2);
            task.activity.openWebPage(url, null, 65348);
        }
        task.activity.banner.container.setVisibility(View.GONE);
    }
}
