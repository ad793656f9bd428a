/*
 * Gson TypeToken subclass that captures the generic type ArrayList<AttChatGroup>, so JSON can be
 * read into a typed list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChatGroupListTypeToken extends TypeToken<ArrayList<AttChatGroup>> {

    final CreateNoticeActivity activity;

    ChatGroupListTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }

}
