package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.resource.flower.UserFlower;

/**
 * Forwards reply-list callbacks from TopicReplyAdapter to the fragment; callbacks with empty
 * bodies are deliberately ignored.
 */
class TopicReplyListener implements TopicReplyAdapter.ReplyCallback {

    final NoticeDetailFragment host;

    TopicReplyListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onAtClick(String uid) {
        // The input is hidden before leaving for the user's profile screen.
        host.onInputHidden();
        host.openLoginInfo(uid);
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int position) {
        NoticeDetailFragment.onReplyAction(host, reply);
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        NoticeDetailFragment.onReplyAction(host, reply);
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        host.deleteReply(reply);
    }

    @Override
    public void onSubReplyClick(TopicReply reply, TopicReply subReply) {
    }

    @Override
    public void onAttachmentClick(TopicReply reply, int position) {
        NoticeDetailFragment.startEditingReply(host, reply, position);
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
    }

    @Override
    public void onDeleteClick(TopicReply reply) {
        NoticeDetailFragment.praiseReply(host, reply);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        // Creator id comes from the reply, so the flower shown belongs to the reply's author.
        return NoticeDetailFragment.getFlower(host, reply.getCreater_id());
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        // The creator id is turned into a String by concatenation.
        NoticeDetailFragment.openValidateFriend(host, reply.getCreater_id() + "", false);
    }
}
