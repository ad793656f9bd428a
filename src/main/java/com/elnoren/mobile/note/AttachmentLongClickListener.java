/*
 * Long-press handler for an attachment view: when the content is long-pressed, it opens the
 * forward popup for that attachment unless its type is excluded.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

final class AttachmentLongClickListener
        implements ViewAttachment.OnContentLongClickListener {
    
    /**
     * The attachment whose type is checked and which is forwarded.
     */
    final Attachment attachment;

    final ViewAttachment viewAttachment;

    AttachmentLongClickListener(Attachment attachment, ViewAttachment viewAttachment) {
        super();
        this.attachment = attachment;
        this.viewAttachment = viewAttachment;
    }
    
    @Override
    public void onContentLongClick() {
        // attachments of type 19 get no forward menu
        if (attachment.getAttachmentType() != 19) {
            AttachmentMenu.showForwardMenu(viewAttachment, attachment);
        }
    }
}
