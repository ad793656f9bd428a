/*
 * Wraps a ViewAttachment child that is looked up by id once the layout is inflated, and drives it
 * from either an Attachment object or its JSON form. The child reference is null until
 * onFinishInflate has run, so the setters and setOnLongClickListener need the view to have been
 * inflated from XML. Long-click listeners set on this view also reach the child's content, wrapped
 * together with this view.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.JsonHelper;

/**
 * 专门用于显示附件类型的消息
 */
public class AttachmentMessageView extends RelativeLayout {
    public ViewAttachment attachmentView;

    public AttachmentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentMessageView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachmentView = (ViewAttachment) findViewById(R.id.v_attach_message);
        attachmentView.setBackgroundEnabled(false);
    }

    public void setAttachmentStr(String jsonStr) {
        // An empty string only makes the child visible without giving it content; otherwise the
        // JSON is parsed and shown, and the from value and background setting are left as they
        // were.
        if (TextUtils.isEmpty(jsonStr)) {
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            Attachment attachment = JsonHelper.getInstance().fromJson(jsonStr, Attachment.class);
            attachmentView.setAttachment(attachment, true);
        }
    }

    public void setAttachment(Attachment attachment) {
        if (attachment == null) {
            attachmentView.setVisibility(View.GONE);
        } else {
            attachmentView.setVisibility(View.VISIBLE);
            attachmentView.setFrom(CommonConstants.FROM_CHAT);
            attachmentView.setAttachment(attachment, true);
            AttChatCourse course = attachment.getAtt_chat_course();
            // Only a chat course of type 4 turns the child's background on; every other attachment
            // has it off, the same as the default set after inflation.
            if (course != null && course.getType() == 4) {
                attachmentView.setBackgroundEnabled(true);
            } else {
                attachmentView.setBackgroundEnabled(false);
            }
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        // A null listener also clears the child's content listener, so the child does not keep the
        // old one.
        if (listener == null) {
            attachmentView.setOnContentLongClickListener(null);
        } else {
            AttachmentLongClickListener listener2 = new AttachmentLongClickListener(this, listener);
            attachmentView.setOnContentLongClickListener(listener2);
        }
    }
}
