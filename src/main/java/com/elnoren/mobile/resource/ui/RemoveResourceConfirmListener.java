/*
 * Removes a resource once the user confirms, keeping the visible list, the database and the chat
 * store in step. The list entry and matching database row are dropped, the adapter redraws, and a
 * set cloud binder is told with a false flag. Chats of the resource's classes are then cleared, a
 * chat list refresh event is posted, both RSS timestamps become now, and a refresh broadcast goes
 * out.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class RemoveResourceConfirmListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final int position;
    final Resource resource;

    RemoveResourceConfirmListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1, int position, Resource resource) {
        holder = this$1;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.listView.closeOpenedItems();
        // position must still index this resource in resourceList; removal shifts later entries,
        // so a stale index removes the wrong item or throws.
        holder.fragment.resourceList.remove(position);
        ResourceDao.getInstance(holder.fragment.activity).deleteByKey
                (resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        holder.fragment.resourceAdapter.notifyDataSetChanged();

        if (holder.fragment.resourceCloudBinder != null) {
            holder.fragment.resourceCloudBinder.onResourceRemoved(resource, false);
        }

        // clear the chat history of every class that belonged to the removed course
        Object obj = ResourceUtils.getCourseOrClazz(resource);
        // A Clazz yields one conversation, a Course all its classes (none if its list is null),
        // and anything else, null included, leaves nothing to clear.
        List<Clazz> clazzList = new ArrayList<Clazz>();
        if (obj instanceof Clazz) {
            clazzList.add((Clazz) obj);
        } else if (obj instanceof Course) {
            Course course = (Course) obj;
            if (course.clazzList != null) {
                clazzList.addAll(course.clazzList);
            }
        }
        for (Clazz clazz : clazzList) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(clazz.chatid);
            if (conversation != null) {
                conversation.clear();
            }
        }
        EventBus.getDefault().post(new ChatListRefreshEvent());
        RssPrefs.saveSubscribeTime(holder.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveUpdateTime(holder.fragment.activity, System.currentTimeMillis());

        holder.fragment.sendRefreshBroadcast();
    }
}
