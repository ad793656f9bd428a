package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's course classes, to tell which group chats are class chats. They are fetched once a
 * process; asked on the main thread before that, it answers none and fetches them in the
 * background.
 */
class ClazzListManager {
    private static List<Clazz> classes;
    private static String loadedFor;
    private final Context context;

    ClazzListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private synchronized List<Clazz> load() {
        String uid = UrlBuilder.currentUserId(context);
        if (classes == null || !TextUtils.equals(uid, loadedFor)) {
            List<Clazz> list = FanyaApi.getClazzList(context, uid);
            classes = list == null ? new ArrayList<Clazz>() : list;
            loadedFor = uid;
        }
        return classes;
    }

    /** The class whose chat has that id, or null. */
    Clazz getClazzByChatId(String chatId) {
        List<Clazz> list;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            list = classes;
            if (list == null) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        load();
                        return null;
                    }
                }.execute();
                return null;
            }
        } else {
            list = load();
        }
        for (Clazz clazz : list) {
            if (!TextUtils.isEmpty(chatId) && chatId.equals(clazz.chatid)) {
                return clazz;
            }
        }
        return null;
    }
}
