/*
 * Shows one attachment with an optional delete button. setData binds the attachment and adjusts
 * the inner view by attachment type. setDeletable shows the button and routes its clicks to this
 * view, and onClick passes the bound attachment to the listener set with setOnOperationListener.
 * The button starts hidden, so nothing can be deleted until setDeletable(true) is called.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.chat.widget.LiveCourseAttachmentView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 可操作（可删除）的附件视图
 */
public class OperableAttachmentView extends RelativeLayout implements View.OnClickListener{
    private View rootView;

    private ViewAttachment viewAttachment;
    private ImageButton deleteButton;

    private Attachment attachment;
    private OnOperationListener operationListener;

    public OperableAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_operable_attachment, this);
        rootView = root.findViewById(R.id.vRoot);
        viewAttachment = (ViewAttachment) root.findViewById(R.id.view_attachment);
        deleteButton = (ImageButton) root.findViewById(com.elnoren.reader.R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
    }

    public void setData(Attachment attachment) {
        this.attachment = attachment;
        viewAttachment.setAttachment(attachment, false);
        viewAttachment.setBackgroundEnabled(false);
        // 课程附件
        if(attachment.getAttachmentType() == 15){
            // Type 15 casts the inner view by course type. A missing chat course, or one whose
            // type is not 4, is treated as a ChatCourseAttachmentView and has its details hidden.
            // Type 4 is treated as a LiveCourseAttachmentView and its details view is set to GONE.
            // Each cast assumes the inner view has that class.
            if(attachment.getAtt_chat_course() == null || attachment.getAtt_chat_course().getType() != 4){
                ((ChatCourseAttachmentView)viewAttachment.getViewAttachment()).hideDetails();
            }else{
                ((LiveCourseAttachmentView)viewAttachment.getViewAttachment()).detailsView.setVisibility(View.GONE);
            }

        }else if(attachment.getAttachmentType() == 19){
            // 红包卡片
            rootView.setBackgroundResource(R.drawable.bg_red_packet_card);
            // Only type 19 changes the root background and the delete icon; setData does not reset
            // them for other types.
            deleteButton.setImageResource(R.drawable.white_attachment_close);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == com.elnoren.reader.R.id.btn_delete){
            // A listener must be set before the button is made deletable, since it is called
            // without a null check.
            operationListener.onAttachmentOperate(attachment);
        }
    }

    public void setDeletable(boolean deletable) {
        deleteButton.setVisibility(deletable ? VISIBLE : GONE);
        // Passing false also removes the click listener, so a hidden button cannot trigger
        // onClick.
        deleteButton.setOnClickListener(deletable ? this : null);
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }
    public interface OnOperationListener{
        void onAttachmentOperate(Attachment attachment);
    }
}
