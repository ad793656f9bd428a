/*
 * Writes fetched contacts through the loader's ContactManager on the shared executor's thread,
 * then passes the same list to the callback on the main thread.
 */
package com.elnoren.mobile.contacts.task;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;

import java.util.List;

class ContactSaveTask extends AsyncTask<Void, Integer, Void> {
	final ContactPersonLoader owner;
	final List persons;
	final TaskCallback callback;

	ContactSaveTask(ContactPersonLoader owner, List persons, TaskCallback callback) {
		this.owner = owner;
		this.persons = persons;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		owner.dao.saveContacts(persons);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// With a null callback, the save still happens but nothing is notified.
		if (callback != null) {
			callback.onPostExecute(persons);
		}
	}
}
