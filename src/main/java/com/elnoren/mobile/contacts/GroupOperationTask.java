/*
 * Runs a group chat operation on a background thread: it either creates a public group or adds
 * users to an existing one, chosen by the first string passed to execute. The resulting group, or
 * null on failure, goes to deliverGroup, which forwards it to the listener set through setListener
 * and then logs it.
 */
package com.elnoren.mobile.contacts;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.video.util.LogUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class GroupOperationTask extends AsyncTask {

	public static final String TYPE_NEW_GROUP = "type_new_group";
	public static final String TYPE_ADD_USER_TO_GROUP = "type_add_user_to_group";
	
	private TaskCallback listener = null;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected Object doInBackground(Object[] params) {
		return createOrJoinGroup((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverGroup((EMGroup) result);
	}
	
	/**
	 * 
	 *调用 publishProgress 明确时机执行，将返回的信息交送传递
	 */
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		reportProgress((Integer[])values);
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

	
	/**
	 * params[0] 为操作类型，其后为群组参数与成员
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected EMGroup createOrJoinGroup(String... params) {
		// For a new group, params[1] and params[2] are the first two arguments to
		// createPublicGroup, and everything from params[3] on is the member list.
		if (TYPE_NEW_GROUP.equals(params[0])) {			
			String[] samples = Arrays.copyOfRange(params, 3, params.length);
			try {
				return EMGroupManager.getInstance().createPublicGroup(params[1], params[2], samples, false, 2000);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		} else if (TYPE_ADD_USER_TO_GROUP.equals(params[0])) {
			// With {"type_add_user_to_group", "g1", "u1", "u2"}, samples becomes {"u1", "u2"} and
			// g1 is the group id.
			String[] samples = Arrays.copyOfRange(params, 2, params.length);
			try {
				EMGroupManager.getInstance().addUsersToGroup(params[1], samples);
				// The group is read again from the server after adding users and saved through
				// ChatManager, so the returned object and the saved copy reflect the server's
				// state after the addition.
				EMGroup emGroup = EMGroupManager.getInstance().getGroupFromServer(params[1]);
				ChatManager.saveGroup(emGroup);
				return emGroup;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Only the first progress value reaches the listener.
	 */
	protected void reportProgress(Integer[] values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}
	
	protected void deliverGroup(EMGroup emGroup) {
		if (listener != null) {
			listener.onPostExecute(emGroup);
		}
		
		// Logging runs after the listener for null and non-null results alike.
		if (null == emGroup) {
			LogUtils.log("结果异常");
		} else {
			LogUtils.log(emGroup.toString());
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}
	
	static ParameterizedType parameterizedTypeOf(final Class rawType, final Type... typeArguments) {
		return new ParameterizedTypeImpl2(typeArguments, rawType);
	}
}
