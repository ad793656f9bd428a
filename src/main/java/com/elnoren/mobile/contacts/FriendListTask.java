/*
 * Loads a friend list over HTTP on a background thread and hands it to a TaskCallback.
 * doInBackground calls loadFriends, which fetches the URL with a FriendListParser. An empty URL, a
 * null parse result or any exception becomes a TFriendDataList with result 0 and an errorMsg
 * explaining the failure. The listener gets onPreExecute before the work, onUpdateProgress with
 * the list from the worker thread, and onPostExecute with the same list through deliverList.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.util.StringUtils;
import com.elnoren.mobile.contacts.bean.TFriendDataList;
import com.elnoren.mobile.parser.EntityParser;
import com.elnoren.share.R;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class FriendListTask extends AsyncTask {

	private Context context;
	private String url;
	private TaskCallback listener;
	private List<NameValuePair> params;
	private boolean reuseCache;
	private boolean verifySsl;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadFriends((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverList((TFriendDataList) result);
	}
	
	/**
	 * 
	 *调用 publishProgress 明确时机执行，将返回的信息交送传递
	 */
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		// Values reach the listener as a Void[] array, so anything else passed to publishProgress
		// fails this cast.
		reportProgress((Void[])values);
	}

	public FriendListTask(Context context, String url) {
		// The chained constructors fill in defaults: null params, reuseCache false, verifySsl
		// false, and in the two shortest forms no listener.
		this(context, url, null);
	}
	
	public FriendListTask(Context context, String url,
                          TaskCallback listener) {
		this(context, url, null, listener);
	}
	
	public FriendListTask(Context context, String url, List<NameValuePair> params,
                          TaskCallback listener) {
		this(context, url, params, false, listener);
	}
	
	public FriendListTask(Context context, String url, List<NameValuePair> params, 
			boolean reuseCache, TaskCallback listener) {
		this(context, url, params, reuseCache, false, listener);
	}
	
	public FriendListTask(Context context, String url, List<NameValuePair> params,
			boolean reuseCache, boolean verifySsl, TaskCallback listener) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.reuseCache = reuseCache;
		this.verifySsl = verifySsl;
		this.listener = listener;
	}

	/**
	 * 执行在获取之前， 执行加载之前的准备
	 */
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	protected void reportProgress(Void[] values) {
		if (listener != null) {
			listener.onUpdateProgress(values);
		}
	}
	
	protected void deliverList(TFriendDataList list) {
		if (listener != null) {
			listener.onPostExecute(list);
		}
	}
	
	protected TFriendDataList loadFriends(String... params) {

		TFriendDataList list = null;
		
		try {
			if (StringUtils.isEmpty(url)) {
				list = buildErrorList(context, null,
						context.getString(R.string.exception_url_is_empty));
				return list;
			}
			
			list = HttpRequestUtils.getParsed(url, false, new FriendListParser(this));
			if (null == list) {
				list = buildErrorList(context, null,
						context.getString(R.string.exception_json_syntax));
			}			
			
			// This callback runs on the worker thread because loadFriends is called from
			// doInBackground, so a listener that touches views here has to move to the main thread
			// itself.
			if (listener != null) {
				listener.onUpdateProgress(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = buildErrorList(context, e, null);
		} 
		
		return list;
	}
	
	/**
	 * Parses the entity as a TFriendDataList of ContactPersonInfo and substitutes the JSON-syntax
	 * error list when parsing yields null, so this method never returns null.
	 */
	TFriendDataList parseEntity(HttpEntity entity) {
		TFriendDataList list = null;
		list = EntityParser.parse(entity, TFriendDataList.class, ContactPersonInfo.class);
		if (list == null) {
			list = buildErrorList(context, null,
					context.getString(R.string.exception_json_syntax));
		}
		return list;
	}
	
	/**
	 * A result of 0 marks the list as failed. The message comes from the exception when one is
	 * given, otherwise from errorMsg.
	 */
	private TFriendDataList buildErrorList(Context context, Exception exception, String errorMsg) {
		TFriendDataList list = new TFriendDataList();
		list.setResult(0);
		if (exception != null) {
			list.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, exception));
		} else {
			list.setErrorMsg(errorMsg);
		}		
		return list;
	}
	
	/**
	 * Wraps a raw type and its type arguments in a ParameterizedTypeImpl2 with a null owner type,
	 * giving a generic type such as TFriendDataList<ContactPersonInfo> as a runtime Type.
	 */
	static ParameterizedType parameterizedTypeOf(final Class rawType, final Type... typeArguments) {
		return new ParameterizedTypeImpl2(typeArguments, rawType);
	}
}
