/*
 * Confirm-button handler that deletes a resource as the other delete listeners do and also clears
 * chat history tied to it. After the local delete, list update and count deduction, it tells the
 * cloud binder the resource was removed, passing false. It then reads the content as a Clazz or
 * Course, gathers the class chat ids and clears each matching conversation. Finally it posts a
 * ChatListRefreshEvent so chat lists redraw, then stamps the modification and update times.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DeleteWithChatClickListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final Resource resource;

    DeleteWithChatClickListener(FolderShelfFragment.ResourceItemListener itemListener, Resource resource) {
        this.itemListener = itemListener;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.itemListener.fragment.listView.closeOpenedItems();
        // In history mode the delete uses the logged-in user's id and unit and leaves the
        // in-memory list alone.
        if (this.itemListener.fragment.isHistorySubscribe) {
            UserInfo user = LoginManager.getInstance(this.itemListener.fragment.activity).getCurrentUser();
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(user.getId(), user.getUnitId(), this.resource.getKey(), this.resource.getCataid());
        } else {
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
            this.itemListener.fragment.resources.remove(this.resource);
        }
        this.itemListener.fragment.adapter.notifyDataSetChanged();
        this.itemListener.fragment.deductSubsCount(this.resource);
        if (this.itemListener.fragment.cloudBinder != null) {
            this.itemListener.fragment.cloudBinder.onResourceRemoved(this.resource, false);
        }
        Object contentObject = ResourceUtils.getContentObject(this.resource);
        // A Clazz contributes itself and a Course contributes its whole clazzList when present.
        // Any other content gives an empty list, so no conversation is touched.
        List<Clazz> clazzlist = new ArrayList();
        if (contentObject instanceof Clazz) {
            clazzlist.add((Clazz) contentObject);
        } else if (contentObject instanceof Course) {
            Course course = (Course) contentObject;
            if (course.clazzList != null) {
                clazzlist.addAll(course.clazzList);
            }
        }
        for (Clazz clazz : clazzlist) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(clazz.chatid);
            // Classes whose chat id yields no conversation are skipped rather than cleared.
            if (conversation != null) {
                conversation.clear();
            }
        }
        // The refresh event is posted even when no conversation was cleared.
        EventBus.getDefault().post(new ChatListRefreshEvent());
        RssPrefs.saveLastModified(this.itemListener.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveLastUpdate(this.itemListener.fragment.activity, System.currentTimeMillis());
        if (!this.itemListener.fragment.isHistorySubscribe) {
            this.itemListener.fragment.refreshIfChanged();
        }
    }
}
