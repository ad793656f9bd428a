/*
 * Forwards reply-list callbacks from TopicReplyAdapter to the notice detail fragment. Several
 * callbacks share a handler: image and reply clicks both start a reply to that reply, and
 * attachment clicks open the reply editor as editReply does, passing the position as the second
 * argument.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.resource.flower.UserFlower;

class TopicReplyListener implements TopicReplyAdapter.ReplyCallback {

    final NoticeDetailFragment host;

    TopicReplyListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onAtClick(String uid) {
        // The input is hidden before the profile opens.
        host.onInputHidden();
        host.openLoginInfo(uid);
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int position) {
        host.replyTo(reply);
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        host.replyTo(reply);
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        host.praiseReply(reply);
    }

    /**
     * Sub-reply clicks, long clicks and refresh requests do nothing here.
     */
    @Override
    public void onSubReplyClick(TopicReply reply, TopicReply subReply) {
    }

    @Override
    public void onAttachmentClick(TopicReply reply, int position) {
        host.startEditingReply(reply, position);
    }

    /** "编辑" in a reply's menu opens the reply editor on that reply. */
    @Override
    public void editReply(TopicReply reply, int parentId) {
        host.startEditingReply(reply, parentId);
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
    }

    @Override
    public void onDeleteClick(TopicReply reply) {
        host.deleteReply(reply);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        // Flower data is looked up by the id of the reply's creator.
        return host.getFlower(reply.getCreater_id());
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        // The creator id is passed as a string, with false as the second argument.
        host.openValidateFriend(reply.getCreater_id() + "", false);
    }
}
