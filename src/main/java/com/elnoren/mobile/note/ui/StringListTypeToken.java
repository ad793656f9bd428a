/*
 * Gson TypeToken subclass that captures List<String> as a full generic type for deserialization.
 */
package com.elnoren.mobile.note.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final NoteBodyFragment owner;

    StringListTypeToken(NoteBodyFragment owner) {
        this.owner = owner;
    }
}
