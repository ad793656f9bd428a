/*
 * Routes each action of a note page's reply rows to the owning NoteBodyFragment. Most actions are
 * passed straight on. The image viewer is started here with the reply's image URLs, deletion waits
 * for a confirm dialog, and a long press edits a reply only when it belongs to the reader.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.ArrayList;

/**
 * What a reply row of a note page does: reply to it, praise it, open its images, delete it.
 */
class ReplyActionListener implements TopicReplyAdapter.ReplyCallback {
    final NoteBodyFragment owner;

    ReplyActionListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        owner.replyTo(reply);
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int imgIndex) {
        // A reply without images opens nothing.
        if (reply.getImg_data() == null || reply.getImg_data().isEmpty()) {
            return;
        }
        // URLs keep the order of the reply's images, so imgIndex points at the tapped one in the
        // viewer.
        ArrayList<String> urls = new ArrayList<String>();
        for (TopicImage image : reply.getImg_data()) {
            urls.add(image.getImgUrl());
        }
        Bundle bundle = new Bundle();
        // E.g. a tap on the second of three images sends offset 1 with all three URLs.
        bundle.putInt("offset", imgIndex);
        bundle.putStringArrayList("imageUrlList", urls);
        Intent intent = new Intent(owner.getActivity(), TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        owner.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        owner.refreshReplyList();
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        owner.praiseReply(reply);
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        // The flower lookup is done by the reply author's id.
        return owner.getFlower(reply.getCreater_id());
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        // The author id is made a string for the friend request.
        owner.openValidateFriend("" + reply.getCreater_id(), false);
    }

    @Override
    public void onAtClick(String name) {
        owner.openLoginInfo(name);
    }

    /**
     * Nothing is deleted until the user confirms in the dialog; cancelling just closes it.
     */
    @Override
    public void onDeleteClick(final TopicReply reply) {
        new ConfirmDialog(owner.getActivity())
                .setMessage("确定删除这条评论吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        owner.deleteReply(reply);
                    }
                })
                .show();
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
        // The reader's own reply opens in the editor.
        if (owner.currentUser != null && TextUtils.equals(owner.currentUser.getId(), "" + reply.getCreater_id())) {
            // indexOf gives the reply's place in the fragment's list, or -1 when it is not there.
            owner.editReply(reply, owner.replies.indexOf(reply));
        }
    }

    @Override
    public void onAttachmentClick(TopicReply reply, int index) {
    }

    @Override
    public void onSubReplyClick(TopicReply parentReply, TopicReply reply) {
        // The reply goes to the tapped sub-reply, not to its parent.
        owner.replyTo(reply);
    }
}
