package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.bean.MenuInfoList;

import java.util.ArrayList;

// Captures the generic list type for Gson deserialization.
class MenuListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<MenuInfoList>> {

    /**
     * The owner reference is stored but not used by the type token itself.
     */
    final HtmlEditorFragment owner;

    MenuListTypeToken(HtmlEditorFragment owner) {
        this.owner = owner;
    }
}
