/*
 * Response parser for MsgListLoader that turns an HTTP entity into a TMsgList whose elements are
 * of the class given at construction.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.parser.EntityParser;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;

class MsgListParser implements HttpRequestUtils.ResponseParser {
	final MsgListLoader owner;
	final Class clazz;

	MsgListParser(MsgListLoader msglistloader, Class clazz) {
		owner = msglistloader;
		this.clazz = clazz;
	}

	@Override
	public Object parse(int status, HttpEntity httpentity) {
		return parseMsgList(status, httpentity);
	}

	public TMsgList parseMsgList(int i, HttpEntity httpentity) {
		TMsgList tmsglist = null;
		// Only status 1 is parsed; any other status yields null, which MsgListLoader turns into an
		// error list.
		if (i == 1) {
			tmsglist = EntityParser.parse(httpentity, com.fanzhou.to.TMsgList.class, clazz);
		}
		return tmsglist;
	}
}
