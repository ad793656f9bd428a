/*
 * Writes the picked persons to the contact manager on a worker thread. Once that is done, it asks
 * the picker on the main thread to reload its chats, so the reload comes only after the write.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/**
 * Keeps the persons picked to send to in the contacts on this device, then lists the chats again.
 */
class SavePersonsTask extends AsyncTask<Void, Void, Void> {
    final SelectConversationFragment owner;
    final List<ContactPersonInfo> persons;

    SavePersonsTask(SelectConversationFragment owner, List<ContactPersonInfo> persons) {
        this.owner = owner;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.contactManager.addPersons(persons);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.refreshConversations();
    }
}
