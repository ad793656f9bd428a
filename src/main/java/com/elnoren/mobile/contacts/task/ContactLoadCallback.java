/*
 * Handles the response to one batch fetch. When the result code is 1 and the list is not empty,
 * each contact gets cata 8, its uid leaves the loader's pending list, and the list is saved with
 * the caller's callback. Afterwards, every item in this batch is unmarked as sending and its
 * attempt count goes up.
 */
package com.elnoren.mobile.contacts.task;

import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

class ContactLoadCallback extends BaseAsyncTask {
	final ContactPersonLoader owner;
	final TaskCallback callback;
	final List pendingItems;

	ContactLoadCallback(ContactPersonLoader owner, TaskCallback callback, List items) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.pendingItems = items;
	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			TMsgList<ContactPersonInfo> msgs = (TMsgList<ContactPersonInfo>) result;
			if (msgs.getResult() == 1) {
				List<ContactPersonInfo> contactPersons = msgs.getMsg();
				if (contactPersons != null && !contactPersons.isEmpty()) {
					for (ContactPersonInfo person : contactPersons) {
						person.setCata(8);
						for (int i=0; i<owner.pendingItems.size(); ++i) {
							ContactPersonLoader.PendingRequest item = owner.pendingItems.get(i);
							// Only the first matching entry is removed, and uids the response
							// lacks stay pending.
							if (TextUtils.equals(person.getUid(), item.getUid())) {
								owner.pendingItems.remove(i);
								break;
							}
						}
					}
					owner.saveContactPersons(contactPersons, callback);
				}
			}
		}
		
		// This also runs for null or failed results, so every batch counts as one attempt per
		// item.
		for (Object obj : pendingItems) {
			ContactPersonLoader.PendingRequest item = (ContactPersonLoader.PendingRequest) obj;
			item.setSending(false);
			item.setSendCount(item.getSendCount() + 1);
		}
	}
}
