/*
 * Persists the mail account as JSON in the private "mailInfo" SharedPreferences file, under a key
 * that ends with the logged-in user's id, so each app user keeps a separate account. The
 * constructor reads the user once from LoginManager, so every read, save and clear uses the id
 * captured at construction time. Reading returns null when nothing is stored or the stored account
 * name is empty.
 */
package com.elnoren.mobile.mail.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;

public class AccountInfoStore extends ContextHolder {
    public static final String PREFS_NAME = "mailInfo";

    private SharedPreferences  prefs;
    private UserInfo           user;

    public AccountInfoStore(Context context) {
        super(context);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        LoginManager lm = LoginManager.getInstance(context);
        user = lm.getUserInfo();
    }

    public MailAccountInfo getAccountInfo() {
        String json = prefs.getString("mail_account_info" + user.getId(), null);
        if (!TextUtils.isEmpty(json)) {
            MailAccountInfo account = JsonHelper.getInstance().fromJson(json, MailAccountInfo.class);
            // A stored record with an empty account name counts as no account, so callers get null
            // instead of a record they cannot log in with.
            if (!TextUtils.isEmpty(account.getAccount())) {
                return account;
            }
        }
        return null;
    }

    public void saveAccountInfo(MailAccountInfo account) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("mail_account_info" + user.getId(), JsonHelper.getInstance().toJson(account));

        // commit() writes synchronously on the calling thread, so the change is on disk when this
        // method returns.
        editor.commit();
    }

    public void clearAccountInfo() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("mail_account_info" + user.getId());

        editor.commit();
    }
}
