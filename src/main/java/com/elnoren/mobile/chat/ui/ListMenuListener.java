/*
 * Carries out the conversation list menu's choices by calling the fragment. The cancel and
 * edit-name entries do nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;

import com.elnoren.mobile.chat.widget.NotePopupMenu2;

/**
 * The menu of the conversation list: start a chat, the contacts, a new chat folder, and reading
 * all that is unread.
 */
class ListMenuListener implements NotePopupMenu2.MenuListener {
    final SearchResultFragment fragment;

    ListMenuListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConversation() {
        fragment.openSelectPerson();
    }

    @Override
    public void onContacts() {
        fragment.openContactList();
    }

    @Override
    public void onEditName() {
    }

    @Override
    public void onSendNotice() {
        fragment.openSelectPersonForMessage();
    }

    @Override
    public void onNewFolder() {
        // CreateConversationFolderActivity is launched from the fragment, with the fragment's
        // activity as the intent's context.
        fragment.startActivity(new Intent(fragment.activity, CreateConversationFolderActivity.class));
    }

    @Override
    public void onAddFolder() {
        // The add-folder entry behaves exactly like the new-folder entry.
        onNewFolder();
    }

    @Override
    public void onClearRedPoint() {
        // The unread counts are reset before the reload so the rebuilt list shows no red points.
        fragment.conversationManager.resetUnreadCounts();
        fragment.reloadConversations();
    }
}
