/*
 * Gson type token whose subclass form keeps the List<SubscribePublicCnt> element type at runtime,
 * letting Gson parse JSON into that list.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.SubscribePublicCnt;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SubscribeListTypeToken extends TypeToken<List<SubscribePublicCnt>> {
    final MyAndFriendsSubDataFragment fragment;

    SubscribeListTypeToken(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }
}
