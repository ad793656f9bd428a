/*
 * Turns the server's answer about phone numbers into a plain list of registered persons for the
 * caller. A failed answer gives the caller an empty list rather than null.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.ArrayList;
import java.util.List;

/**
 * The server answered which of the phone numbers belong to users: the caller gets those users.
 */
class ContactMatchTask extends BaseAsyncTask {
    final ConversationListManager owner;
    final List<ContactPersonInfo> phoneCheckList;
    final TaskCallback callback;

    ContactMatchTask(ConversationListManager owner, List<ContactPersonInfo> phoneCheckList, TaskCallback callback) {
        this.owner = owner;
        this.phoneCheckList = phoneCheckList;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        // Starts empty, so the callback always receives a list, even when the request failed.
        List<ContactPersonInfo> registered = new ArrayList<ContactPersonInfo>();
        // Two shapes of result are accepted. A server reply counts only with result code 1, and a
        // plain list is taken whole. Each element is cast, so an element that is not a person
        // throws ClassCastException.
        if (result instanceof TMsgList && ((TMsgList<?>) result).getResult() == 1) {
            for (Object o : ((TMsgList<?>) result).getMsg()) {
                registered.add((ContactPersonInfo) o);
            }
        } else if (result instanceof List) {
            for (Object o : (List<?>) result) {
                registered.add((ContactPersonInfo) o);
            }
        }
        if (callback != null) {
            callback.onPostExecute(registered);
        }
    }
}
