/*
 * Background task that loads one TMsgList through MsgListLoader, taking the URL and the element
 * class name as the two strings passed to execute. It reports the list to the listener through
 * onUpdateProgress from the worker thread and then through onPostExecute.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

public class SingleListLoadTask<T> extends MyAsyncTask {

	private TaskCallback listener;
	private Context context;

	@Override
	protected void onPostExecute(Object result) {
		deliverList((TMsgList<T>) result);
	}

	@Override
	protected Object doInBackground(Object[] objs) {
		return loadList((String[]) objs);
	}
	
	public SingleListLoadTask(Context context) {
		this.context = context;
	}
	
	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}
	
	protected TMsgList<T> loadList(String... params) {
		
		if (params == null || params.length <= 0) {
			throw new NullPointerException("Task's url should not be null");
		}
		
		MsgListLoader<T> msgListLoader = new MsgListLoader<T>(context);
		
		TMsgList<T> list = null;
		
		try {
			// params[1] is read unconditionally, so execute needs both the URL and a fully
			// qualified class name. An unknown class leaves list null, and that null is still
			// passed to both listener callbacks.
			list = msgListLoader.loadList(params[0], Class.forName(params[1]));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}				
		if (listener != null) {
			listener.onUpdateProgress(list);
		}
		
		return list;
	}	
	
	protected void deliverList(TMsgList<T> list) {
		super.onPostExecute(list);
		if (listener != null) {
			listener.onPostExecute(list);
		}
	}
}
