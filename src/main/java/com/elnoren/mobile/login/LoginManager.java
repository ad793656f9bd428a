/*
 * Keeps the current account in memory and in storage. The constructor restores the saved signed-in
 * user and unit or falls back to a guest, and onLoginSucceeded and logout switch between the two
 * and persist the change. The many getters read the same userInfo under the instance lock.
 * Listeners sit in copy-on-write lists, so they can be added or removed while a notification loops
 * over them. logout posts its callbacks to the main thread, while the login notifications run on
 * the caller's thread. Bound accounts and the chat account are kept as JSON in separate
 * preferences keyed by user id.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.login.logout.LoginDataCleaner;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.user.dao.UserDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account the app runs as: the signed-in user and unit, restored at start from the saved login
 * (LoginPreferences, UserDao), or the guest when no one is signed in. Sign-in (LoginTask) and
 * logout go through here, which tells the account and logout listeners (AccountService's binder
 * registers them).
 */
public class LoginManager {

    /**
     * Preference files whose entries are keyed by user id, holding one JSON string per account.
     */
    private static final String BOUND_PREFS = "bound_accounts";
    private static final String IM_PREFS = "im_accounts";

    private static LoginManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AccountListener> accountListeners = new CopyOnWriteArrayList<AccountListener>();
    private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<LogoutListener>();
    private UserInfo userInfo;
    private UnitInfo unitInfo;

    /** The account of the running application (one per Application object). */
    public static synchronized LoginManager getInstance(Context context) {
        // The contexts are compared by reference, so a different application context replaces the
        // instance and one Application yields one shared instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    private LoginManager(Context context) {
        this.context = context;
        restore();
    }

    private void restore() {
        int uid = LoginPreferences.getUid(context);
        // Only a positive saved uid is looked up. The user is restored only if its saved login
        // state is 1; otherwise the app starts as a guest.
        UserInfo saved = uid > 0 ? UserDao.getInstance(context).getUser(String.valueOf(uid)) : null;
        if (saved != null && saved.getLoginState() == 1) {
            userInfo = saved;
            unitInfo = LoginPreferences.getUnit(context);
        } else {
            userInfo = guest();
            unitInfo = null;
        }
        // unitInfo is never null after this, and login and logout also always set a non-null unit,
        // so getUnitInfo callers need no null check.
        if (unitInfo == null) {
            unitInfo = new UnitInfo();
        }
    }

    /**
     * Each call returns a fresh guest with login state 0, which is the first thing isLoggedIn
     * checks.
     */
    private UserInfo guest() {
        UserInfo guest = new UserInfo();
        guest.setName(UserInfo.GUEST_NAME);
        guest.setId("");
        guest.setPuid("");
        guest.setUnitId("");
        guest.setLoginState(0);
        return guest;
    }

    /**
     * Makes the account the signed-in one and saves it, with its password, as the login that
     * start-up validates; the version code saved with it tells start-up that this is no new
     * install.
     */
    public synchronized void onLoginSucceeded(UserInfo user, UnitInfo unit, List<BoundAccount> boundAccounts) {
        // The login state is set before saving, so the stored user restores as signed in on the
        // next start.
        user.setLoginState(1);
        userInfo = user;
        unitInfo = unit == null ? new UnitInfo() : unit;
        UserDao.getInstance(context).saveUser(user);
        LoginPreferences.saveLogin(context, user, unit);
        LoginPreferences.saveLastVersionCode(context, appVersionCode());
        // A null list is stored as an empty JSON array, so getBoundAccount finds a parsable list
        // for this user.
        context.getSharedPreferences(BOUND_PREFS, Context.MODE_PRIVATE).edit()
                .putString(user.getId(), new Gson().toJson(boundAccounts == null
                        ? new ArrayList<BoundAccount>() : boundAccounts)).commit();
    }

    /**
     * Signs out: forgets the password and the user's caches, returns to the guest, and tells the
     * logout listeners.
     */
    public void logout() {
        // Only the in-memory switch and the saved login are locked; cache clearing and the
        // listener posts run outside the lock.
        synchronized (this) {
            LoginPreferences.clearLogin(context);
            userInfo = guest();
            unitInfo = new UnitInfo();
        }
        LoginDataCleaner.clearLoginCaches(context);
        for (final LogoutListener listener : logoutListeners) {
            // Each listener is posted to the main looper, so onLogout runs later on the main
            // thread whichever thread called logout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /** Tells the registered account listeners of a sign-in's start, success or failure. */
    public void notifyLoginStart() {
        // These run synchronously on the calling thread, unlike the logout callbacks.
        for (AccountListener listener : accountListeners) {
            listener.onLoginStart();
        }
    }

    public void notifyLoginSuccess() {
        for (AccountListener listener : accountListeners) {
            // Listeners receive the unit and user current at the time of the call, so this belongs
            // after onLoginSucceeded.
            listener.onLoginSuccess(unitInfo, userInfo);
        }
    }

    public void notifyLoginFailed(LoginErrorInfo errorInfo) {
        for (AccountListener listener : accountListeners) {
            listener.onLoginFailed(errorInfo);
        }
    }

    public void addAccountListener(AccountListener listener) {
        // Null and duplicate registrations are ignored; duplicates are detected through the
        // listener's equals.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    public void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
    }

    public void addLogoutListener(LogoutListener listener) {
        if (listener != null && !logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    /** Saves changes to the signed-in user's profile. */
    public synchronized void saveUser(UserInfo user) {
        if (user == null) {
            return;
        }
        // Example: saving a new object with the signed-in user's id replaces userInfo and inherits
        // its login state of 1. An object with another id is not adopted, but the current user is
        // still written if signed in.
        if (user != userInfo && sameId(user.getId(), userInfo.getId())) {
            user.setLoginState(userInfo.getLoginState());
            userInfo = user;
        }
        if (isLoggedIn()) {
            UserDao.getInstance(context).saveUser(userInfo);
        }
    }

    public void saveUserInfo(UserInfo user) {
        saveUser(user);
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    public UserInfo getUser() {
        return getUserInfo();
    }

    public UserInfo getLoginUser() {
        return getUserInfo();
    }

    public synchronized UnitInfo getUnitInfo() {
        return unitInfo;
    }

    public UnitInfo getCurrentUnit() {
        return getUnitInfo();
    }

    public synchronized boolean isLoggedIn() {
        // The state flag and isGuest must both agree; every alias method below derives from this
        // one test.
        return userInfo.getLoginState() == 1 && !userInfo.isGuest();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean checkLogin() {
        return isLoggedIn();
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    public boolean isGuestAccount() {
        return isGuest();
    }

    public boolean hasValidUser() {
        return isLoggedIn();
    }

    /** Without an account nothing is loaded from or synced to the server. */
    public boolean isOfflineMode() {
        return !isLoggedIn();
    }

    public boolean isSyncDisabled() {
        return !isLoggedIn();
    }

    /** 1 while signed in, 0 for the guest. */
    public int getLoginState() {
        return isLoggedIn() ? 1 : 0;
    }

    public int getState() {
        return getLoginState();
    }

    /** Whether the user is the signed-in one (same uid, or same puid). */
    public synchronized boolean isSameUser(UserInfo user) {
        if (user == null) {
            return false;
        }
        // A matching uid or a matching puid is enough; null or empty ids on the given user never
        // match.
        return (!isEmpty(user.getId()) && user.getId().equals(userInfo.getId()))
                || (!isEmpty(user.getPuid()) && user.getPuid().equals(userInfo.getPuid()));
    }

    public synchronized String getUserId() {
        return userInfo.getId();
    }

    public String getUid() {
        return getUserId();
    }

    public String getCurrentUid() {
        return getUserId();
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    public String getTid() {
        return getUserId();
    }

    public synchronized String getPuid() {
        return userInfo.getPuid();
    }

    public synchronized String getUserName() {
        return userInfo.getName();
    }

    public synchronized String getUnitId() {
        return userInfo.getUnitId();
    }

    public synchronized String getToken() {
        return userInfo.getToken();
    }

    public synchronized int getRole() {
        return userInfo.getRole();
    }

    /** The chat server account that the chat login fetched for the signed-in user, or null. */
    public synchronized ImAccountInfo getImAccountInfo() {
        // Keyed by the current user id, so the result follows whoever is signed in; with nothing
        // stored it returns null.
        String json = context.getSharedPreferences(IM_PREFS, Context.MODE_PRIVATE).getString(userInfo.getId(), null);
        return json == null ? null : new Gson().fromJson(json, ImAccountInfo.class);
    }

    public synchronized void saveImAccountInfo(ImAccountInfo info) {
        context.getSharedPreferences(IM_PREFS, Context.MODE_PRIVATE).edit()
                .putString(userInfo.getId(), new Gson().toJson(info)).commit();
    }

    /** Bound-account types are the flag bits of UserInfo.getBoundAccount(). */
    public int getAccountType(int flag) {
        // Returns the flag unchanged, because a type equals its flag bit.
        return flag;
    }

    /** The signed-in user's bound account of that type, as the login answer listed it, or null. */
    public synchronized BoundAccount getBoundAccount(int type) {
        String json = context.getSharedPreferences(BOUND_PREFS, Context.MODE_PRIVATE)
                .getString(userInfo.getId(), null);
        if (json != null) {
            // Parses the whole saved list on every call and returns the first entry of that type.
            // No such entry, or nothing saved for this user, gives null.
            List<BoundAccount> accounts = new Gson().fromJson(json, new TypeToken<List<BoundAccount>>() {
            }.getType());
            for (BoundAccount account : accounts) {
                if (account.getType() == type) {
                    return account;
                }
            }
        }
        return null;
    }

    private int appVersionCode() {
        try {
            // Returns 0 when the package cannot be found, and onLoginSucceeded then saves 0 as the
            // last version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static boolean sameId(String a, String b) {
        // Null-safe equality in which two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
