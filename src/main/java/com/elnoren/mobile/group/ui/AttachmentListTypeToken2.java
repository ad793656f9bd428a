/*
 * Gson type token for ArrayList of Attachment, so a JSON array can be read back as typed
 * attachments.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListTypeToken2 extends TypeToken<ArrayList<Attachment>> {
    final TopicReplyEditorActivity activity;

    AttachmentListTypeToken2(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }
}
