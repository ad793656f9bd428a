/*
 * Subclassing TypeToken keeps the generic type ArrayList<AtToInfo>, so Gson can rebuild the typed
 * list.
 */
package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AtToInfoListTypeToken extends TypeToken<ArrayList<AtToInfo>> {
	AtToInfoListTypeToken() {
	}
}
