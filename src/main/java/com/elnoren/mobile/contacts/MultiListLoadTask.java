/*
 * Loads several lists in one background task from (url, class name) pairs passed to execute and
 * delivers them together as one List in request order. Pairs naming CataPersons go through
 * ResponseLoader and yield a Response; all other classes go through MsgListLoader and yield a
 * TMsgList.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.contacts.bean.CataPersons;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class MultiListLoadTask extends MyAsyncTask {

	private TaskCallback listener;
	private Context context;

	@Override
	protected void onPostExecute(Object result) {
		deliverLists((List<Object>) result);
	}

	@Override
	protected Object doInBackground(Object[] objs) {
		return loadLists((String[]) objs);
	}
	
	public MultiListLoadTask(Context context) {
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
	
	// 参数按 (url, 类名) 成对传入
	protected List<Object> loadLists(String... params) {
		
		if (params == null || params.length <= 0) {
			throw new NullPointerException("Task's url should not be null");
		}
		
		MsgListLoader msgListLoader = new MsgListLoader(context);
		
		// An odd trailing element has no partner and is ignored: five params give part 2, so
		// params[4] is never read.
		int part = params.length / 2;
		List<Object> lists = new ArrayList<Object>();
		
		try {
			for (int i = 0; i < part; i++) {
				Class clazz = Class.forName(params[i * 2 + 1]);
				if (clazz == CataPersons.class) {
					ResponseLoader responseLoader = new ResponseLoader();
					lists.add(responseLoader.loadResponse(params[i * 2], clazz));
				} else {
					lists.add(msgListLoader.loadList(params[i * 2], clazz));
				}
			}
			
			if (listener != null) {
				// Called on the worker thread, before onPostExecute delivers the same list.
				listener.onUpdateProgress(lists);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return lists;
	}	
	
	protected void deliverLists(List<Object> lists) {
		super.onPostExecute(lists);
		if (listener != null) {
			listener.onPostExecute(lists);
		}
	}
}
