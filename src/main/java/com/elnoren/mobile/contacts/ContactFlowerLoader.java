/*
 * Fetches flower data for a list of uids and attaches it to contact objects. Callers set the uids
 * directly or from contacts, then call loadFlowers. It splits the uids into batches of up to 500,
 * starts one DataListLoadTask per batch on a shared cached thread pool, and routes every batch's
 * result through a BatchFlowerCallback tied to one BatchState. The merged list the listener
 * receives can be passed to applyFlowers, and filterWithoutFlowers picks out contacts still
 * lacking flower data.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.DataListLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class ContactFlowerLoader {
	private Context context;
	private List<String> uids;
	/**
	 * The field is static, so every loader instance shares this one pool.
	 */
	private static Executor threadPool = Executors.newCachedThreadPool();
	
	/**
	 * Shared by all batches of one loadFlowers call: requestCount counts batches issued,
	 * responseCount counts results returned, and flowers accumulates their lists.
	 */
	class BatchState {
		int requestCount = 0;
		int responseCount = 0;
		List<FriendFlowerData> flowers = new ArrayList<>();

		private BatchState() {
		}
	}
	
	public ContactFlowerLoader(Context context) {
		this.context = context;
	}
	
	public void setUids(List<String> uids) {
		this.uids = uids;
	}
	
	/**
	 * Contacts with an empty uid are skipped; a null list leaves the previous uids unchanged.
	 */
	public void setUidsFromContacts(List<ContactPersonInfo> contacts) {
		if (null != contacts) {
			uids = new ArrayList<>();
			for (ContactPersonInfo contact : contacts) {
				if (!StringUtils.isEmpty(contact.getUid())) {
					uids.add(contact.getUid());
				}
			}
		}
	}
	
	// 每批最多 500 个 uid
	public void loadFlowers(TaskCallback listener) {
		if (null == uids || uids.isEmpty()) {
			return;
		}
		// A fresh BatchState per call keeps the counts of separate loadFlowers calls apart.
		BatchState bs = new BatchState();
		int count = uids.size();
		// For 1201 uids, batch is 2 and remain is 201. Sublists [0,500), [500,1000) and
		// [1000,1201) are sent, and requestCount ends at 3.
		if (count > 500) {
			int batch = count / 500;
			int remain = count % 500;
			for (int i = 0; i < batch; i++) {
				loadBatch(listener, uids.subList(i * 500, (i + 1) * 500), bs);
			}
			
			if (remain > 0) {
				loadBatch(listener, uids.subList(batch * 500, batch * 500 + remain), bs);
			}
		} else {
			loadBatch(listener, uids, bs);
		}
	}
	
	private void loadBatch(TaskCallback listener, List<String> uidSubList, final BatchState bs) {
		bs.requestCount++;
		List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
		StringBuffer sb = new StringBuffer();
		// Builds the comma-joined uid parameter; for example, ["7","9"] becomes "7,9" once the
		// trailing comma is cut.
		for (String uid : uidSubList) {			
			sb.append(uid).append(",");
		}
		String uids = null;
		if (sb != null) {
			uids = sb.toString();
			if (uids.length() >= 1) {
				uids = uids.substring(0, uids.length() - 1);
			}
		}
		
		if (StringUtils.isEmpty(uids)) {
			return;
		}
		ArrayList<NameValuePair> params = UrlBuilder.toNameValuePairs(new String[] {"uids"}, new String[] {uids});
		if (!HttpRequestUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, "亲，请检查你的网络连接…");
		} else {
			// The request URL is built from the id of the user that LoginManager holds.
			String url = UrlBuilder.userTongUrl(LoginManager.getInstance(context).getUserInfo().getId());
			DataListLoadTask<FriendFlowerData> mTask = new DataListLoadTask<FriendFlowerData>(context, url, params, 
					FriendFlowerData.class, new BatchFlowerCallback(this, listener, bs));
			mTask.executeOnExecutor(threadPool, new String[0]);
		}
	}
	
	/**
	 * Works on a copy and returns a new list, so the caller's list is not modified; only contacts
	 * whose flower data is null are kept.
	 */
	public List<ContactPersonInfo> filterWithoutFlowers(List<ContactPersonInfo> list) {
		List<ContactPersonInfo> result = new ArrayList<>();
		List<ContactPersonInfo> tmpList = new ArrayList<>(list);
		for (ContactPersonInfo contact : tmpList) {
			if (contact.getUserFlowerData() == null) {
				result.add(contact);
			}
		}
		return result;
	}
	
	public void applyFlowers(List<ContactPersonInfo> contacts, List<FriendFlowerData> flowers) {
		// The loop runs over a copy of the list, but the contact objects themselves are updated in
		// place.
		List<ContactPersonInfo> tmpList = new ArrayList<>(contacts);
		for (FriendFlowerData flower : flowers) {
			for (ContactPersonInfo contact : tmpList) {
				// The first contact with a matching uid gets the flower data. The puid is filled
				// in only when it is blank. A contact with a null uid is skipped.
				if (contact.getUid() != null && contact.getUid().equals(flower.getUid())) {
					if (StringUtils.isBlank(contact.getPuid())) {
						contact.setPuid(flower.getPuid());
					}
					contact.setUserFlowerData(flower.getCount());
					break;
				}
			}
		}
	}
}
