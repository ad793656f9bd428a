/*
 * Gson type token capturing HashMap<String, String>; PayQueryTask uses it to turn the Alipay msg
 * object into a string map.
 */
package com.elnoren.mobile.pay.ui;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class HashMapTypeToken extends TypeToken<HashMap<String, String>> {
    final PayQueryTask task;

    HashMapTypeToken(PayQueryTask task) {
        this.task = task;
    }
}
