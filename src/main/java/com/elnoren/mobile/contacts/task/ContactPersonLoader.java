/*
 * Fetches contact details for uids in batches. Each requested uid is recorded in a shared pending
 * list. Every tracked uid that is not in flight and has been tried fewer than three times goes
 * into one request, and ContactLoadCallback saves the contacts it finds through ContactSaveTask. A
 * uid stays pending until a response includes it, so each call also retries earlier misses. Fetch
 * and save tasks share one executor.
 */
package com.elnoren.mobile.contacts.task;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.task.NetworkTask2;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 联系人加载器
 *
 */
public class ContactPersonLoader extends ContextHolder {
	// 最大重试次数
	private static final int MAX_SEND_COUNT = 3;
	
	private static ContactPersonLoader instance;
	/**
	 * A single worker thread, so fetch and save tasks run one at a time in submission order.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	ContactManager dao;
	/**
	 * Tracked uids. An entry leaves this list only when ContactLoadCallback finds its uid in a
	 * response.
	 */
	List<PendingRequest> pendingItems = new ArrayList<ContactPersonLoader.PendingRequest>();
	
	protected ContactPersonLoader(Context _ctx) {
		super(_ctx);
		dao = ContactManager.getInstance(_ctx);
	}
	
	public static ContactPersonLoader getInstance(Context context) {
		if (instance == null) {
			// Stores the application context rather than the caller's context.
			instance = new ContactPersonLoader(context.getApplicationContext());
		}
		return instance;
	}
	
    /**
     * 获取联系人信息
     */
	public void fetchContactPersons(Collection<String> keys, TaskCallback callback) {
		List<PendingRequest> items = takePendingItems(keys);
		// When nothing is eligible, no request is made and the callback is never invoked.
		if (!items.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (PendingRequest item : items) {
				// Keys a and b give "a,b,", with a trailing comma.
				builder.append(item.getUid()).append(",");
			}
			String uid = builder.toString();
			String url = UrlBuilder.getUser4CUrl();
			ArrayList parames = UrlBuilder.toNameValuePairs(new String[] { "uid" }, new Object[] { uid });
			new NetworkTask2<TMsgList<ContactPersonInfo>>(context, url, parames, ContactPersonInfo.class, new ContactLoadCallback(this, callback, items)).executeOnExecutor(executor);
		}
	}
	
	class PendingRequest {
		private String uid;
		private int sendCount;
		private boolean sending;
		
		private PendingRequest() {
		}
		
		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public int getSendCount() {
			return sendCount;
		}

		public void setSendCount(int sendCount) {
			this.sendCount = sendCount;
		}

		public boolean isSending() {
			return sending;
		}

		public void setSending(boolean sending) {
			this.sending = sending;
		}
	}
	
	/**
	 * 判断是否应该发送加载联系人请求
	 */
	private List<PendingRequest> takePendingItems(Collection<String> keys) {
		List<PendingRequest> res = new ArrayList<ContactPersonLoader.PendingRequest>();
		addPendingItems(keys);
		for (int i=0; i<pendingItems.size(); ++i) {
			PendingRequest item = pendingItems.get(i);
			// An item with sendCount 3 is never picked again. Because it stays in the list,
			// addPendingItems will not add that uid again either.
			if (!item.isSending() && item.getSendCount() < MAX_SEND_COUNT) {
				res.add(item);
				item.setSending(true);
			}
		}
		return res;
	}

	private void addPendingItems(Collection<String> keys) {
		for (String uid : keys) {
			// Null or empty uids are skipped, and so are uids already tracked.
			if (!TextUtils.isEmpty(uid)) {
				boolean find = false;
				for (int i=0; i<pendingItems.size(); ++i) {
					if (TextUtils.equals(uid, pendingItems.get(i).getUid())) {
						find = true;
						break;
					}
				}
				if (!find) {	
					PendingRequest item = new PendingRequest();
					item.setUid(uid);
					pendingItems.add(item);
				}
			}
		}
	}

	void saveContactPersons(List<ContactPersonInfo> contactPersons, TaskCallback callback) {
		new ContactSaveTask(this, contactPersons, callback).executeOnExecutor(executor);
	}

}
