/*
 * A Gson TypeToken subclass whose getType() yields ArrayList<Attachment>, which NoticeInfo uses to
 * parse its attachment JSON into a list.
 */
package com.elnoren.mobile.notify;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListType extends TypeToken<ArrayList<Attachment>> {
        final NoticeInfo info;

        AttachmentListType(NoticeInfo info) {
            this.info = info;
        }
    }
