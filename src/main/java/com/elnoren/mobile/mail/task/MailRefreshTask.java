/*
 * Counts in doInBackground, off the main thread, then posts ChatListRefreshEvent from
 * onPostExecute on the main thread. The list is therefore told to refresh only after the counts on
 * the shared conversation have been written.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.mail.bean.MailMessage;

import java.util.List;

import javax.mail.Flags;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the unread mail of the inbox kept here and the time of the newest one into the mail
 * entry of the chat list, then has the list refreshed.
 */
class MailRefreshTask extends AsyncTask<Void, Void, Void> {
    final MailManager manager;

    MailRefreshTask(MailManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no account nothing is counted, yet onPostExecute still posts the refresh event.
        if (manager.account == null) {
            return null;
        }
        List<MailMessage> mails = manager.mailDao.listMessages(manager.account.getAccount(), "INBOX");
        int unread = 0;
        long newest = 0;
        if (mails != null) {
            for (MailMessage mail : mails) {
                // A mail whose flags are null is not counted as unread.
                if (mail.getFlags() != null && !mail.getFlags().contains(Flags.Flag.SEEN)) {
                    unread++;
                }
                newest = Math.max(newest, mail.getSendTime());
            }
        }
        manager.conversation.setUnReadCount(unread);
        // A null or empty list leaves newest at 0, so the previous last-message time is kept,
        // while the unread count is still reset to 0.
        if (newest > 0) {
            manager.conversation.setLastMsgTime(newest);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }
}
