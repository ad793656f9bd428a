/*
 * Carries the outcome of one attachment download over the event bus: the attachment, a status code
 * and a byte count. AttachmentDownloadTask posts status 1 with the file length after a download
 * and status 3 with zero bytes on failure.
 */
package com.elnoren.mobile.mail.event;

import com.elnoren.mobile.mail.bean.MailAttachment;

public class AttachmentProgressEvent {

    private MailAttachment attachment;
    private int            status = 0;
    private long           bytes  = 0;

    public AttachmentProgressEvent(MailAttachment attachment, int status, long bytes) {
        this.attachment = attachment;
        this.status = status;
        this.bytes = bytes;
    }

    public MailAttachment getAttachment() {
        return attachment;
    }

    public int getStatus() {
        return status;
    }

    public long getBytes() {
        return bytes;
    }
}
