/*
 * Applies the result of a group chat load to GroupChatInfoLoader's cache. Returned items that
 * match a request of this batch fill that request in, and any other items become new cache
 * entries. Requests left unanswered get one more retry counted and are freed for another attempt.
 * Listeners are told through a GroupChatInfoChangedEvent when the server returned any item.
 */
package com.elnoren.mobile.chat.manager;

import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.GroupChatInfo;
import com.elnoren.mobile.chat.event.GroupChatInfoChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class GroupChatLoadCallback extends BaseAsyncTask {

    final GroupChatInfoLoader loader;
    final List pending;

    GroupChatLoadCallback(GroupChatInfoLoader loader, List pending) {
        this.loader = loader;
        this.pending = pending;
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList data  = (TDataList) result;
        // A result code of 1 means the list is usable; any other code goes straight to the retry
        // step.
        if (data.getResult() == 1) {
            List<GroupChatInfo> infos = data.getData().getList();
            // Counted before matched items are removed, so the event depends on what the server
            // sent.
            int all = infos.size();
            // Backward walk so infos.remove(i) leaves unvisited indexes intact.
            int i = infos.size() - 1;
            while (i >= 0) {
                GroupChatInfo info = infos.get(i);
                String groupChatId = info.getGroupChatId();
                if (!TextUtils.isEmpty(groupChatId)) {
                    for (int k = 0; k < pending.size(); k++) {
                        GroupChatInfoLoader.Request request = (GroupChatInfoLoader.Request) pending.get(k);
                        if (groupChatId.equals(request.groupChatId)) {
                            request.info = info;
                            request.loading = false;
                            // 移除本次加载的群聊
                            pending.remove(k);
                            infos.remove(i);
                            break;
                        }
                    }
                }
                i--;
            }

            // 获取到的按需加载的群聊放入cache
            for (GroupChatInfo info : infos) {
                GroupChatInfoLoader.Request request = loader.new Request();
                request.groupChatId = info.getGroupChatId();
                request.info = info;

                loader.cache.put(request.groupChatId, request);
            }

            if (all > 0){
                EventBus.getDefault().post(new GroupChatInfoChangedEvent());
            }
        }

        // 未加载到数据的，重试次数加1，并重置加载状态
        for (GroupChatInfoLoader.Request request : (List<GroupChatInfoLoader.Request>) pending) {
            request.retryCount++;
            request.loading = false;
        }
    }

}
