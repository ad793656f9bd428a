/*
 * Gives Gson the full generic type ArrayList<Attachment>, which it needs to parse a JSON array of
 * attachment messages.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassing keeps the type argument readable at runtime through getType().
 */
class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {

    final ChatAttachmentFragment.AttachmentCompleteListener listener;

    AttachmentListTypeToken(ChatAttachmentFragment.AttachmentCompleteListener listener) {
        this.listener = listener;
    }

}
