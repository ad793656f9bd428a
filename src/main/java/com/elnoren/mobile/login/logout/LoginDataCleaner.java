/*
 * Clears per-account state so a later login starts empty: the contact database and caches, chat
 * caches and messages, the chat session through logout, folder and message-type caches, and two
 * literal preference keys plus three defined by ShareDynamicFragment. The calls run one after
 * another with no error handling, so an exception from one skips every step after it.
 */
package com.elnoren.mobile.login.logout;

import android.content.Context;

import com.elnoren.mobile.chat.cache.ChatCacheManager;
import com.elnoren.mobile.chat.cache.ChatMessageManager;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.MessageSpeciesManager;
import com.elnoren.mobile.contacts.database.ContactDatabase;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;

/**
 * 登录前后数据清洗
 */
public class LoginDataCleaner {

    public static void clearLoginCaches(Context context) {
        ContactDatabase.getInstance(context).clearAll();
        ContactManager.getInstance(context).clearCache();
        ChatCacheManager.getInstance(context).clear();
        ChatMessageManager.getInstance(context).clear();
        ChatManager.getInstance(context.getApplicationContext()).logout();
        //todo 以下缓存哪些登录前后不需要清除
        ConversationFolderManager.clearCache();//清除缓存
        MessageSpeciesManager.clearCache();
        // Written with its full package name because a different ContactManager, from the contacts
        // database package, is already imported.
        com.elnoren.mobile.contacts.ContactManager.clearCache();
        PrefUtil.remove(context, "sp_new_dynamic_type");
        PrefUtil.remove(context, "sp_new_dynamic_note_book");
        PrefUtil.remove(context, ShareDynamicFragment.SP_CHECK_POS_KEY);
        PrefUtil.remove(context, ShareDynamicFragment.SP_FRIEND_GROUP_KEY);
        PrefUtil.remove(context, ShareDynamicFragment.SP_FRIEND_GROUP_NAME_KEY);
    }

}
