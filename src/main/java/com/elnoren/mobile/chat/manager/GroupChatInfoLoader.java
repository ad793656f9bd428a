/*
 * Caches group chat details by id and fetches missing ones from the server in the background.
 * loadGroups and getGroupChatInfo build Request entries. enqueue keeps those not yet loaded, not
 * in flight and under the retry limit, marks them loading and caches them. doRequest then starts
 * one DataListLoadTask whose GroupChatLoadCallback fills the entries in or counts a retry, working
 * on the same cache map.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.GroupChatInfo;
import com.elnoren.mobile.common.ContextHolder;
import com.fanzhou.task.DataListLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GroupChatInfoLoader extends ContextHolder {

	private static final int MAX_RETRIES = 3;
	private static GroupChatInfoLoader instance;
	/**
	 * Three worker threads; the size reuses the retry constant's value.
	 */
	private static Executor EXECUTOR = Executors.newFixedThreadPool(MAX_RETRIES);

	Map<String, Request> cache;

	protected GroupChatInfoLoader(Context context) {
		super(context);

		cache = new HashMap<String, Request>();
	}

	public static GroupChatInfoLoader getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			instance = new GroupChatInfoLoader(context.getApplicationContext());
		}

		return instance;
	}

	public void loadGroups(List<String> groupChatIds) {
		if (groupChatIds != null && !groupChatIds.isEmpty()) {
			List<Request> list = new ArrayList<Request>();
			for (String groupChatId : groupChatIds) {
				Request request = cache.get(groupChatId);
				if (request == null) {
					request = new Request();
					request.groupChatId = groupChatId;
				}

				list.add(request);
			}

			enqueue(list);
		}
	}

	private void enqueue(List<Request> requests) {
		if (requests != null && !requests.isEmpty()) {
			// Read before any entry is added: with an empty cache the first load fetches every
			// group chat instead of just these ids.
			boolean isAll = cache.isEmpty();
			int i = requests.size() - 1;
			// Walks backwards so remove(i) does not shift entries not yet checked.
			while (i >= 0) {
				Request request = requests.get(i);
				if (request.info == null && !request.loading && request.retryCount < MAX_RETRIES) {
					// 未加载及重试次数小于3次，才重新加载
					request.loading = true;
					cache.put(request.groupChatId, request);
				} else {
					requests.remove(i);
				}
				i--;
			}

			doRequest(requests, isAll);
		}
	}

	private void refresh(List<Request> requests) {
		// Always asks for the given ids, never for every group chat.
		doRequest(requests, false);
	}

	/**
	 * Loads all group chats when isAll is set, otherwise only the given ones.
	 */
	private void doRequest(List<Request> requests, boolean isAll) {
		if ((requests != null && !requests.isEmpty()) || isAll) {
			String url;
			if (isAll) {
				url = UrlBuilder.circlesGroupChatUrl(context);
			} else {
				StringBuilder builder = new StringBuilder();
				for (Request r : requests) {
					// Ids are joined with a trailing comma, e.g. "a,b," for two requests.
					builder.append(r.groupChatId).append(",");
				}
				url = UrlBuilder.circlesByGroupChatUrl(context, builder.toString());
			}
			new DataListLoadTask<>(context, url, GroupChatInfo.class, new GroupChatLoadCallback(this, requests))
					.executeOnExecutor(EXECUTOR, new String[0]);
		}
	}

	public GroupChatInfo getGroupChatInfo(String groupChatId) {
		Request request = cache.get(groupChatId);
		if (request == null) {
			request = new Request();
			request.groupChatId = groupChatId;
		}

		GroupChatInfo info = null;
		if (request.info != null) {
			info = request.info;
		} else {
			List<Request> list = new ArrayList<Request>();
			list.add(request);
			// Null is returned now; the entry is filled in later by the callback.
			enqueue(list);
		}

		return info;
	}

	class Request {

		String groupChatId;
		GroupChatInfo info;
		boolean loading;
		int retryCount;

	}

}
