/*
 * Subclassing TypeToken keeps the generic type List<Attachment> at runtime, which Gson needs to
 * rebuild a saved draft's attachment list as Attachment objects rather than as untyped maps.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the attachment list stored in a topic draft. */
class HistoryAttachmentListTypeToken extends TypeToken<List<Attachment>> {
    final CreateTopicActivity activity;

    HistoryAttachmentListTypeToken(CreateTopicActivity activity) {
        this.activity = activity;
    }
}
