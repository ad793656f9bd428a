package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Attachment;

/**
 * Removes one attachment from both the editor's view container and its attachment list; the index
 * is fixed when the listener is built.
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
        // Removal by stored index assumes the list has not shifted since this listener was
        // created.
        host2.attachments.remove(index);
    }
}
