/*
 * Does the local part of a search off the main thread, loading into its own lists according to the
 * fragment's moreType. It then posts UpdateUiRunnable so that the fragment's lists are only
 * replaced on the handler's thread.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.SeparatorId;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

class DataLoadRunnable implements Runnable {

    final ChatSearchFragment fragment;
    List<ConversationInfo> conversations;
    List<ConversationInfo> chatRecords;

    DataLoadRunnable(ChatSearchFragment fragment) {
        this.fragment = fragment;
        conversations = new ArrayList<>();
        chatRecords = new ArrayList<>();
    }

    @Override
    public void run() {
        // Runs in the combined view or on the contacts "more" screen.
        if (fragment.moreType == SeparatorId.MORE_PERSON.ordinal() || fragment.moreType == -1) {
            fragment.conversationManager.loadConversations(conversations, fragment.getKeyword());

            List<ContactPersonInfo> matchingContacts = fragment.contactManager.searchContacts(fragment.getKeyword());
            // If searchContacts returns null, only the loaded conversations are kept.
            if (matchingContacts != null) {
                fragment.mergeContactsIntoConversations(conversations, matchingContacts);
            }
        }

        if (fragment.moreType==SeparatorId.MORE_CHAT_RECORD.ordinal() || fragment.moreType == -1) {
            fragment.conversationManager.loadConversationsByLastMessage(chatRecords, fragment.getKeyword());
        }

        // Posted even when nothing matched, so the loading view is still hidden.
        fragment.handler.post(new UpdateUiRunnable(this));
    }
}
