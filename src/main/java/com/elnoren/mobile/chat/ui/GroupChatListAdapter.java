/*
 * Conversation list adapter for the group chat screen. It reuses the parent's row views and only
 * relabels each row's delete action and lays out its actions.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

public class GroupChatListAdapter extends ConversationAdapter {

    public GroupChatListAdapter(Context context, List<ConversationInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        ViewHolder holder = (ViewHolder) view.getTag();

        // Groups the user owns get the dismiss label and all others the quit label. Both branches
        // set the text, so a reused row never keeps the previous row's label.
        if (((ConversationInfo) getItem(position)).isMyGroup()) {
            holder.deleteView.setText("解散");
        } else {
            holder.deleteView.setText("退出");
        }
        holder.layoutActions(0, false, true);
        return view;
    }
}
