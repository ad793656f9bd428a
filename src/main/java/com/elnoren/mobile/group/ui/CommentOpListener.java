/*
 * Forwards each action on a validation list item to the owning fragment. Reply and praise share
 * one handler that receives the type, tapping an item opens the sender's info, and delete and
 * report go to their own fragment methods.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class CommentOpListener implements ValidateAdapter.OpCallback {

    final ValidateFragment owner;

    CommentOpListener(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCommentReply(CommentValudateBean bean, int type)   {
        owner.handleMessageAction(bean, type);
    }

    @Override
    public void onCommentPraise(CommentValudateBean bean, int type) {
        owner.handleMessageAction(bean, type);
    }

    @Override
    public void onCommentAction(int index, CommentValudateBean bean) {
        // The index is not passed on; only the bean and its sender reach the fragment.
        owner.openLoginInfo(bean.getSender(), bean);
    }

    @Override
    public void onCommentDelete(CommentValudateBean bean) {
        owner.deleteMessage(bean);
    }

    @Override
    public void onCommentReport(CommentValudateBean bean, int type) {
        owner.changeStatus(bean, type);
    }
}
