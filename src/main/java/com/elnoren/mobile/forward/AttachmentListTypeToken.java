/*
 * Captures the generic type ArrayList of Attachment as a Gson TypeToken, and keeps a reference to
 * the editor activity.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {
    final ForwardEditorActivity host;

    AttachmentListTypeToken(ForwardEditorActivity host) {
        this.host = host;
    }
}
