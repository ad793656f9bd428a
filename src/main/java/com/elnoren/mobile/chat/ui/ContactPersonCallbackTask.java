/*
 * Turns a background contact lookup into a single callback. The result is cast to a List, and its
 * first element is delivered to the listener as a ContactPersonInfo.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class ContactPersonCallbackTask extends BaseAsyncTask {

    final ChattingActivity activity;
    final ContactPersonCallback listener;

    ContactPersonCallbackTask(ChattingActivity activity, ContactPersonCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPostExecute(Object returnData) {
        List personList = (List) returnData;
        // A null or empty list, or a null listener, means no callback is made at all.
        if (personList != null && !personList.isEmpty() && listener != null) {
            // Only index 0 is used.
            listener.onContactLoaded((ContactPersonInfo) personList.get(0));
        }
    }
}
