/*
 * Subclassing TypeToken keeps List<Attachment> at runtime for Gson, so the "message" attachment
 * list a web page returns is parsed into Attachment objects.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the attachment list ("message") a web page of the attach menu answers. */
class MessageAttachmentListTypeToken extends TypeToken<List<Attachment>> {
    final CreateTopicActivity activity;

    MessageAttachmentListTypeToken(CreateTopicActivity activity) {
        this.activity = activity;
    }
}
