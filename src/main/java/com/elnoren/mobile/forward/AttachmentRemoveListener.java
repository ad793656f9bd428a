package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Attachment;

/**
 * Removes one attachment from both the editor's view container and its attachment list.
 */
class AttachmentRemoveListener implements OperableAttachmentView.OnOperationListener {
    final ForwardEditorActivity host2;
    final OperableAttachmentView host;
    final int index;

    AttachmentRemoveListener(ForwardEditorActivity host2, OperableAttachmentView host, int index) {
        this.host2 = host2;
        this.host = host;
        this.index = index;
    }

    @Override
    public void onAttachmentOperate(Attachment attachment) {
        host2.attachmentContainer.removeView(host);
        // Removed as the object tapped: an earlier removal shifts the indexes of the others.
        host2.attachments.remove(attachment);
    }
}
