/*
 * Gson type token that captures List<ForwardOption>, so a stored option list can be deserialized
 * with its element type.
 */
package com.elnoren.mobile.forward;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ForwardOptionTypeToken extends TypeToken<List<ForwardOption>> {

    final ForwardActivity activity;

    ForwardOptionTypeToken(ForwardActivity forwardactivity) {
        super();
        activity = forwardactivity;
    }
}
