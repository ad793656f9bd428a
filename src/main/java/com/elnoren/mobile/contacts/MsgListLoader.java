/*
 * Fetches a URL and parses the body into a TMsgList of the given element class through
 * MsgListParser. An empty URL, an unparsable response or any exception comes back as a TMsgList
 * with result 0 and an error message instead of null or a throw, so loadList always returns a
 * list.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.fanzhou.util.StringUtils;
import com.elnoren.share.R;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

public class MsgListLoader<T>{
	private Context context;
	
	public MsgListLoader(Context context) {
		this.context = context;
	}
	
	public TMsgList<T> loadList(String url, Class t) {
		TMsgList<T> tMsgList;
		if (StringUtils.isEmpty(url)) {
			tMsgList = buildErrorList(context, null,
					context.getString(R.string.exception_url_is_empty));
			return tMsgList;
		}
		
		try {
			tMsgList = HttpRequestUtils.getParsed(url, false, new MsgListParser(this, t));
			// A null here includes MsgListParser returning null for a status other than 1, which
			// is reported as a JSON syntax error.
			if (tMsgList == null) {
				tMsgList = buildErrorList(context, null,
						context.getString(R.string.exception_json_syntax));
				return tMsgList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tMsgList = buildErrorList(context, e, null);
		} 
		return tMsgList;
	}
	
	private TMsgList<T> buildErrorList(Context context, Exception exception, String errorMsg) {
		TMsgList<T> tMsgList = new TMsgList<T>();
		tMsgList.setResult(0);
		if (exception != null) {
			tMsgList.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, exception));
		} else {
			tMsgList.setErrorMsg(errorMsg);
		}		
		return tMsgList;
	}
}
