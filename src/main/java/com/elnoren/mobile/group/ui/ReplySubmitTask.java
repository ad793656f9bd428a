/*
 * Builds the multipart body of a reply, adding attachment parts first, then the title and content,
 * then the images. The result goes back through the editor's handler. Any exception while adding
 * parts posts the failure task; otherwise the success task starts the submit loader with the
 * finished entity.
 */
package com.elnoren.mobile.group.ui;

import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

// 后台线程提交回复
class ReplySubmitTask implements Runnable {
    final TopicReplyEditorActivity activity;
    final List attachments;
    final String title;
    final String content;
    final List imagePaths;
    /**
     * filePaths is not written into the entity here; it is only passed on to the submit callbacks.
     */
    final List filePaths;

    ReplySubmitTask(TopicReplyEditorActivity activity, List attachments, String title, String content, List imagePaths, List filePaths) {
        this.activity = activity;
        this.attachments = attachments;
        this.title = title;
        this.content = content;
        this.imagePaths = imagePaths;
        this.filePaths = filePaths;
    }

    @Override
    public void run() {
        // BROWSER_COMPATIBLE mode writes part headers in the form web browsers use.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            activity.addAttachmentParts(entity, attachments);
            activity.addTextParts(entity, title, content);
            activity.addImageParts(entity, imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.post(new ReplySubmitFailureTask(this));
            // Returning here ensures the success task is not posted after a failure.
            return;
        }

        activity.handler.post(new ReplySubmitSuccessTask(this, entity));
    }
}
