/*
 * Turns an HTTP response entity into a TMsg holding CataPersons and serves as the response parser
 * handed to HttpRequestUtils.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.bean.CataPersons;
import com.elnoren.mobile.parser.EntityParser;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;

class CataPersonsParser implements HttpRequestUtils.ResponseParser {
	final DepartmentFetchTask owner;

	CataPersonsParser(DepartmentFetchTask departmentfetchtask) {
		owner = departmentfetchtask;
	}

	@Override
	public Object parse(int status, HttpEntity httpentity) {
		return parseCataPersons(status, httpentity);
	}

	public TMsg<CataPersons> parseCataPersons(int i, HttpEntity httpentity) {
		TMsg<CataPersons> tmsg = null;
		// Only status 1 is parsed; any other status returns null and leaves handling the failure
		// to the caller.
		if (i == 1) {
			tmsg = EntityParser.parse(httpentity, com.fanzhou.to.TMsg.class,
					com.elnoren.mobile.contacts.bean.CataPersons.class);
		}
		return tmsg;
	}
}
