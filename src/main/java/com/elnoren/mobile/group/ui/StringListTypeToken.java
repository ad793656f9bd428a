/*
 * Gson type token for List<String>, used to parse JSON arrays of image paths.
 */
package com.elnoren.mobile.group.ui;

import java.util.List;

class StringListTypeToken extends com.google.gson.reflect.TypeToken<List<String>> {
	final ReplyEditorActivity activity;

	StringListTypeToken(ReplyEditorActivity activity) {
		this.activity = activity;
	}
}
