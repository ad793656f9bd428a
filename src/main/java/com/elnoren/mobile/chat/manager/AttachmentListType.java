/*
 * Gson type token for ArrayList<Attachment>, so a JSON array can be parsed into a typed attachment
 * list.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListType extends TypeToken<ArrayList<Attachment>> {

    final ChatAttachmentLoader owner;

    AttachmentListType(ChatAttachmentLoader chatAttachmentLoader) {
        owner = chatAttachmentLoader;
    }
}
