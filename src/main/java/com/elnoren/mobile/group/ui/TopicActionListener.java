package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.DensityUtils;

/**
 * Routes topic row actions from GroupTopicAdapter to the fragment behind the callbacks owner.
 * Reply, comment and plain topic taps all open the topic. Praise, author info, toolbar,
 * attachment, flower lookup and add-friend each go to their own fragment method.
 */
class TopicActionListener implements GroupTopicAdapter.TopicActionListener {

    final GroupTopicListFragment.TopicListCallbacks owner;

    TopicActionListener(GroupTopicListFragment.TopicListCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onPraiseClick(Topic topic) {
        owner.fragment.praiseTopic(topic);
    }

    @Override
    public void onReplyClick(Topic topic) {
        owner.fragment.openTopic(topic);
    }

    @Override
    public void onLoginInfoClick(int pos) {
        owner.fragment.openUserInfo(pos);
    }

    @Override
    public void onCommentClick(Topic topic) {
        owner.fragment.openTopic(topic);
    }

    @Override
    public void onToolbarClick(View anchor, View toolbar, Topic topic) {
        // The 53 dp value is passed through DensityUtils.dp2px with the fragment's activity before
        // it reaches showTopicToolbar.
        owner.fragment.showTopicToolbar(anchor, toolbar, topic, DensityUtils.dp2px(owner.fragment.activity, 53.0F));
    }

    @Override
    public void onAttachmentClick(View anchor, Topic topic, Attachment attachment) {
        owner.fragment.showAttachmentMenu(anchor, topic, attachment);
    }

    @Override
    public void onTopicClick(Topic topic) {
        owner.fragment.openTopic(topic);
    }

    @Override
    public UserFlower getUserFlower(Topic topic) {
        // Flowers are looked up by the topic author's id.
        return owner.fragment.getUserFlower(topic.getCreaterId());
    }

    @Override
    public void onAddFriendClick(Topic topic) {
        // The author's id is turned into a string by concatenation and passed along with false.
        owner.fragment.openValidateFriend(topic.getCreaterId() + "", false);
    }
}
