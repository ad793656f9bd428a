/*
 * Keeps the full generic list type at runtime, so Gson can read the stored @me group records back
 * as typed objects instead of untyped maps.
 */
package com.elnoren.mobile.chat.manager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The list type the @me group records are kept under.
 */
class ConversationTopItemListTypeToken extends TypeToken<ArrayList<AtMeChatGroupManager.AtMeChatGroup>> {
    final AtMeChatGroupManager owner;

    ConversationTopItemListTypeToken(AtMeChatGroupManager owner) {
        this.owner = owner;
    }
}
