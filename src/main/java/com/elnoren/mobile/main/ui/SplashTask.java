/*
 * start reads the saved account from LoginPreferences. A missing uid, an empty password or the
 * guest username reports failure with null error info at once; otherwise it builds saved-type
 * LoginParams and runs a LoginTask with itself as the listener. Each callback is passed on to
 * every registered listener, and release clears the listeners and detaches from the task.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginPreferences;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's automatic sign-in: with a saved account it signs in again (LoginTask, saved
 * type) and tells its listeners the start and the success or failure; without one it tells them
 * at once that the sign-in failed, with no error info.
 */
class SplashTask implements AccountListener {
    private final Logo logo;
    /**
     * Listeners must be added before start, because the no-account case reports synchronously
     * inside start.
     */
    private final List<AccountListener> listeners = new ArrayList<>();
    private LoginTask loginTask;

    SplashTask(Logo logo) {
        this.logo = logo;
    }

    void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    void start() {
        String username = LoginPreferences.getUsername(logo);
        String password = LoginPreferences.getPassword(logo);
        int uid = LoginPreferences.getUid(logo);
        // A uid of 0 or below counts as no saved account.
        if (uid <= 0 || TextUtil.isEmpty(password) || "guest".equals(username)) {
            onLoginFailed(null);
            return;
        }
        LoginParams params = new LoginParams();
        params.setUsername(username);
        params.setPassword(password);
        params.setUid(uid);
        params.setUnitId(LoginPreferences.getFid(logo));
        params.setType(LoginParams.TYPE_SAVED);
        loginTask = new LoginTask(logo);
        loginTask.setListener(this);
        loginTask.execute(params);
    }

    /** Stops telling the listeners anything. */
    void release() {
        listeners.clear();
        // loginTask is null when start returned early or never ran.
        if (loginTask != null) {
            loginTask.setListener(null);
        }
    }

    @Override
    public void onLoginStart() {
        // Iterates over a copy, so a listener may remove itself during the callback without a
        // ConcurrentModificationException.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onLoginStart();
        }
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onLoginSuccess(unitInfo, userInfo);
        }
    }

    @Override
    public void onLoginFailed(LoginErrorInfo errorInfo) {
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onLoginFailed(errorInfo);
        }
    }
}
