/*
 * Gson type token that captures ArrayList<Attachment>, so a JSON attachment list can be parsed
 * with its element type kept.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {

    final CreateTopicActivity activity;

    AttachmentListTypeToken(CreateTopicActivity activity) {
        this.activity = activity;
    }
}
