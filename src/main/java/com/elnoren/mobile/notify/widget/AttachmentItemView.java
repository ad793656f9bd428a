/*
 * Renders one attachment row: a ViewAttachment preview plus a delete icon, a right arrow and a top
 * divider, all inflated into this layout on construction. bindWithOptions restyles the row by
 * attachment type and decides whether the preview shows its bubble background, the arrow and the
 * divider. Clicks on the delete icon go through DeleteClickListener, which reads the public
 * optionListener at click time, so setOnOptionListener may be called before or after binding.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;

public class AttachmentItemView extends RelativeLayout {
    public View rootView;
    public ImageView deleteIcon;
    public ViewAttachment attachmentView;
    public ImageView arrowIcon;
    public View topLine;

    public OnAttachmentOptionListener optionListener;

    public AttachmentItemView(Context context) {
        super(context);
        initView();
    }

    public AttachmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflate = inflater.inflate(R.layout.item_attachment, this);

        rootView = inflate.findViewById(R.id.vRoot);
        deleteIcon = inflate.findViewById(R.id.ivDel);
        attachmentView = inflate.findViewById(R.id.viewAttachment);
        // Looked up with an id from the bookshelf module's R class; the cast requires that id to
        // resolve to an ImageView inside item_attachment.
        arrowIcon = (ImageView) ViewUtils.findView(this, com.elnoren.bookshelf.R.id.ivRightArrow);
        topLine = ViewUtils.findView(this, R.id.vLineTop);

        deleteIcon.setOnClickListener(new DeleteClickListener(this));

    }

    public void bind(Attachment item, boolean isEdit) {
        bindWithOptions(item, isEdit, false);
    }

    /**
     * Every bind starts with the arrow hidden and the bubble background off, and only the branches
     * below turn them on. Example: type 15 with a course of type 4 and showTopLine false ends with
     * a transparent root, no arrow and the bubble background enabled.
     */
    public void bindWithOptions(Attachment item, boolean isEdit, boolean showTopLine) {
        boolean isAddBackground = false;
        attachmentView.setAttachment(item, isEdit);

        //箭头状态重置
        arrowIcon.setVisibility(GONE);

        // Type 19 switches the row to a card background with white delete and arrow icons, while
        // the arrow itself stays hidden.
        if (item.getAttachmentType() == 19) { //红包消息

            rootView.setBackgroundResource(R.drawable.bg_red_packet_card);

            //删除图标改为白色的
            deleteIcon.setImageResource(R.drawable.white_attachment_close);
            arrowIcon.setImageResource(R.drawable.white_arrow);

            //背景重置
            isAddBackground = false;
        } else if (item.getAttachmentType() == 15) { //聊天消息

            AttChatCourse attChatCourse = item.getAtt_chat_course();

            if (attChatCourse != null) {

                //查看详情按钮隐藏，箭头显示
                if (attChatCourse.getType() != 4) {
                    // Relies on setAttachment having built a ChatCourseAttachmentView as dataView
                    // for this attachment type.
                    ChatCourseAttachmentView chatCourseAttachmentView = (ChatCourseAttachmentView) attachmentView.dataView;
                    chatCourseAttachmentView.seeDetailsView.setVisibility(GONE);
                    // When a top divider is shown, the arrow stays hidden.
                    if (!showTopLine)
                        arrowIcon.setVisibility(VISIBLE);
                } else {
                    if (!showTopLine) {
                        isAddBackground = true;
                        rootView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    arrowIcon.setVisibility(GONE);
                }
            }
        }

        //冒泡背景
        attachmentView.setBackgroundEnabled(isAddBackground);

        // The top divider is shown or hidden on every bind, so a reused row does not keep a stale
        // state.
        if (showTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }

    }

    public void setOnOptionListener(OnAttachmentOptionListener listener) {
        this.optionListener = listener;
    }

    public interface OnAttachmentOptionListener {
        void onOptionClick();
    }
}
