/*
 * Opens NoticeBodyActivity for the clicked notice, passing its id and, for the topicDiscuss and
 * homework tags, the matching notice type. For homework opened from a CourseChatActivity context,
 * it also passes the class id read from that activity's static currentCourse. Other tags send no
 * type extra. The notice is captured when setAttachment creates the listener, so each edit-mode
 * bind installs a fresh one.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;

class NoticeClickListener implements View.OnClickListener {
    final NoticeAttachmentView owner;
    final NoticeInfo notice;

    NoticeClickListener(NoticeAttachmentView owner, NoticeInfo notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), NoticeBodyActivity.class);
        intent.putExtra("noticeId", notice.getId());
        if ("topicDiscuss".equals(notice.getTag())) {
            intent.putExtra(CommonConstants.NOTICE_TYPE_KEY, CommonConstants.NOTICE_TYPE_TOPIC_DISCUSS);
        } else if ("homework".equals(notice.getTag())) {
            intent.putExtra(CommonConstants.NOTICE_TYPE_KEY, CommonConstants.NOTICE_TYPE_HOMEWORK);
            if (owner.getContext() instanceof CourseChatActivity) {
                CourseChatActivity source = (CourseChatActivity) owner.getContext();
                intent.putExtra("clazzId", CourseChatActivity.currentCourse.classid);
            }
        }
        owner.getContext().startActivity(intent);
    }
}
