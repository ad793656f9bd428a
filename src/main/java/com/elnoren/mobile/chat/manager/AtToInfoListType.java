/*
 * Gson type token for ArrayList<AtToInfo>, used by ChatManager.handleAtMessage to parse the
 * atToInfo JSON array into typed entries.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AtToInfoListType extends TypeToken<ArrayList<AtToInfo>> {
	final ChatManager owner;
	
	AtToInfoListType(ChatManager owner) {
		this.owner = owner;
	}
}
