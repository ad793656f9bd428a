/*
 * Gson TypeToken subclass that captures ArrayList<Attachment> as a full generic type for
 * deserialization.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {
    final NoteActivity owner;

    AttachmentListTypeToken(NoteActivity owner) {
        this.owner = owner;
    }
}
