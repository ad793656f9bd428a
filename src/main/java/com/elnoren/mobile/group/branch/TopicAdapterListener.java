/*
 * Bridges TopicAdapter row events to TopicListFragment and TopicManager. Long clicks and
 * attachment clicks open the fragment's topic or folder menus. A topic click opens its body
 * through TopicManager, and a folder click starts TopicListInFolderActivity. Flower lookups use
 * the topic's creator id. Content clicks and reply clicks do nothing.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.resource.flower.UserFlower;

class TopicAdapterListener implements TopicAdapter.TopicActionListener {
    final TopicListFragment fragment;

    TopicAdapterListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public boolean onTopicLongClick(View parent, View anchor, Topic topic) {
        // No attachment is passed, so the menu is built for the topic alone. The menu's boolean
        // result is returned to the adapter, unlike onAttachmentClick, which drops it.
        return this.fragment.showTopicMenu(parent, anchor, topic, null);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onTopicClick(Topic topic) {
        // The fragment's current folder list is passed along with the group, so the opened topic
        // can be handled against the same folders.
        TopicManager.getInstance().openTopicBody(this.fragment.getActivity(), this.fragment.group, topic, this.fragment.folders);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public boolean onFolderLongClick(View parent, TopicFolder folder) {
        return this.fragment.showFolderMenu(parent, folder);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onFolderClick(TopicFolder folder) {
        Intent intent = new Intent(this.fragment.getActivity(), TopicListInFolderActivity.class);
        Bundle b = new Bundle();
        // The activity gets the group under "groupInfo", the clicked folder under "folder" and the
        // fragment's whole folder list under "folderlist"; the receiving side must read these same
        // keys.
        b.putParcelable("groupInfo", this.fragment.group);
        b.putParcelable("folder", folder);
        b.putParcelableArrayList("folderlist", this.fragment.folders);
        intent.putExtras(b);
        this.fragment.startActivity(intent);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onContentClick(Topic content) {
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onAttachmentClick(View parent, View anchor, Topic topic, Attachment attachment) {
        // The return value of showTopicMenu is ignored, because this callback returns void.
        this.fragment.showTopicMenu(parent, anchor, topic, attachment);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onUrlClick(String uid) {
        this.fragment.openUserInfo(uid);
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public UserFlower getFlower(Topic topic) {
        return this.fragment.getFlower(topic.getCreaterId());
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onReplyClick(Topic topic) {
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onAttentionClick(Topic topic) {
        // The topic's current isPraise value is sent as it stands, together with its id; it is not
        // toggled here.
        TopicManager.getInstance().sendTopicAction(this.fragment.getActivity(), topic.getId(), topic.getIsPraise());
    }

    @Override // com.elnoren.mobile.group.branch.TopicAdapter.TopicActionListener
    public void onPraiseClick(Topic topic) {
        // The creator id is turned into a string, so 17 becomes "17", and is passed with false as
        // the second argument.
        this.fragment.openValidateFriend(topic.getCreaterId() + "", false);
    }
}
