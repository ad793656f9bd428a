/*
 * Routes the notice body view's callbacks to the detail fragment. Callback names and actions do
 * not line up one to one: the load-all callback praises the notice, the praise callback opens a
 * confirmation dialog that ends in RecallConfirmListener, the reply callback toggles the reply
 * order and the edit callback clears the replies.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.notify.widget.NoticeBodyView;

class NoticeActionsListener implements NoticeBodyView.NoticeBodyListener {
    final NoticeDetailFragment host;

    NoticeActionsListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onReaderCountClick() {
        Intent intent = new Intent(host.getActivity(), NoticeReadersActivity.class);
        intent.putExtra("notice", host.notice);
        host.startActivity(intent);
    }

    @Override
    public void onReplyClick() {
        host.toggleReplyOrder();
    }

    @Override
    public void onLoadAllClick() {
        host.praiseNotice();
    }

    @Override
    public void onContentClick() {
        // Editing opens only for the notice's creator, with the ids compared as strings, and only
        // for notice source types below 3000; read-only sources never open it.
        if (host.currentUser.getId().equals("" + host.notice.getCreaterId()) && host.notice.getSourceType() < 3000) {
            if (host.sourceType != CommonConstants.SOURCE_TYPE_READONLY) {
                Intent intent;
                if (host.sourceType == CommonConstants.SOURCE_TYPE_TOPIC) {
                    intent = new Intent(host.activity, TopicDiscussionActivity.class);
                } else {
                    intent = new Intent(host.activity, CreateNoticeActivity.class);
                }
                intent.putExtra("notice", host.notice);
                intent.putExtra("canChangeReceiver", false);
                // The editor is started from the activity rather than the fragment, so its result
                // is delivered to the activity's onActivityResult.
                host.getActivity().startActivityForResult(intent, 65286);
            }
        }
    }

    @Override
    public void onPraiseClick() {
        ConfirmDialog dialog = new ConfirmDialog(host.getActivity());
        dialog.setMessage("撤回此通知，将不再显示在收件人的通知列表中。确定撤回？").setPositiveButton("撤回", new RecallConfirmListener(this)).setNegativeButton("取消", null);
        dialog.show();
        PopupManager.getInstance().register(dialog);
    }

    @Override
    public void onEditClick() {
        host.clearReplies();
    }
}
