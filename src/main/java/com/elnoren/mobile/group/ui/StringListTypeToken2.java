/*
 * Gson type token that captures List<String>, so JSON can be parsed into a list of strings.
 */
package com.elnoren.mobile.group.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken2 extends TypeToken<List<String>> {

    final TopicBodyFragment outer;

    StringListTypeToken2(TopicBodyFragment outer) {
        this.outer = outer;
    }
}
