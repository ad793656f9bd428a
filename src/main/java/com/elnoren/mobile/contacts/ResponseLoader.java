/*
 * Fetches a URL as text, reads it as a JSON object and fills a Response. A nonzero "result" marks
 * success, and the "msg" string is parsed into an object of the requested class. A zero or missing
 * result marks failure and copies "errorMsg". Each failure, including network timeouts, is
 * returned as a message on the Response rather than thrown.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.Response;
import com.fanzhou.util.HttpRequestUtils;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseLoader<T>{
		
	public Response<T> loadResponse(String url, Class<T> t) {
		Response<T> response = new Response<T>();
		try {
			if (TextUtils.isEmpty(url)) {
				response.setMsg("url为空");
			} else {
				String jsonData = HttpRequestUtils.getText(url);
				if (TextUtils.isEmpty(jsonData)) {
					response.setMsg("数据为空");
				} else {
					JSONObject obj = new JSONObject(jsonData);
					// A missing "result" field counts as 0, which is treated as failure.
					int result = obj.optInt("result", 0);
					if (result != 0) {
						response.setData(parseData(obj.optString("msg"), t));
						response.setResult(true);
					} else {
						response.setResult(false);
						// getString throws when "errorMsg" is absent, and the catch below then
						// sets the generic request error message.
						response.setMsg(obj.getString("errorMsg"));
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof SocketTimeoutException) {
				response.setMsg("服务响应超时");
			} else if (e instanceof ConnectTimeoutException) {
				response.setMsg("服务请求超时");
			} else {
				response.setMsg("请求数据异常");
			}
			e.printStackTrace();
		}
		return response;
	}
	
	private T parseData(String jsonData, Class<T> clazz) {
		T data = null;
		// An empty "msg" leaves data null while the response is still marked successful.
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				data = JsonListParser.parseObject(jsonData, clazz);				
			} catch (JSONException e) {
				// The wrapped exception still reaches loadResponse's catch, which turns it into
				// the generic error message.
				throw new IllegalStateException(e);
			}
		}
		return data;
	}
}
