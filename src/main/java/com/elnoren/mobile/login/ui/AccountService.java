/*
 * The service keeps no account state of its own. The binder reaches LoginManager anew on each
 * call, so the listeners live in that manager, and nothing here removes them when a screen
 * unbinds. The many add, remove and check names all land on the same few operations, so callers
 * may use whichever name they know. Re-login reuses LoginTask with the credentials kept in
 * LoginPreferences.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginPreferences;
import com.elnoren.mobile.login.LoginTask;

/**
 * The account service that screens bind to: its binder registers their account and logout
 * listeners (with LoginManager), guards actions that need an account by opening the login screen,
 * and signs the saved account in again.
 */
public class AccountService extends Service {

    /**
     * One binder instance serves every client, so all bound screens share the same entry points.
     */
    private final AccountBinder binder = new AccountBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AccountBinder extends Binder {

        /**
         * Looked up on each call rather than cached, always with the service as the context.
         */
        private LoginManager manager() {
            return LoginManager.getInstance(AccountService.this);
        }

        public void addAccountListener(AccountListener listener) {
            manager().addAccountListener(listener);
        }

        public void addLoginListener(AccountListener listener) {
            addAccountListener(listener);
        }

        /**
         * Overloaded by parameter type: an AccountListener argument registers an account listener
         * and a LogoutListener registers a logout listener. An object implementing both needs a
         * cast, or the call is ambiguous.
         */
        public void addListener(AccountListener listener) {
            addAccountListener(listener);
        }

        public void removeAccountListener(AccountListener listener) {
            manager().removeAccountListener(listener);
        }

        public void removeLoginListener(AccountListener listener) {
            removeAccountListener(listener);
        }

        public void removeListener(AccountListener listener) {
            removeAccountListener(listener);
        }

        public void addLogoutListener(LogoutListener listener) {
            manager().addLogoutListener(listener);
        }

        public void addBindListener(LogoutListener listener) {
            addLogoutListener(listener);
        }

        public void addListener(LogoutListener listener) {
            addLogoutListener(listener);
        }

        /**
         * Forwards to addLogoutListener like the other names; this class holds no single callback
         * that a new one would replace.
         */
        public void setCallback(LogoutListener listener) {
            addLogoutListener(listener);
        }

        public void removeLogoutListener(LogoutListener listener) {
            manager().removeLogoutListener(listener);
        }

        public void removeListener(LogoutListener listener) {
            removeLogoutListener(listener);
        }

        /**
         * Without an account, opens the login screen (for a result under requestCode when started
         * from an activity) and returns true, so the caller stops its action; with one, returns
         * false.
         */
        public boolean requireLogin(Context context, int requestCode, int type) {
            if (manager().isLoggedIn()) {
                return false;
            }
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("animType", 2);
            // startActivityForResult needs an Activity. Any other context has no task to start
            // into, so NEW_TASK is required, requestCode goes unused and no result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // True means the login screen was opened, not that the user signed in. A caller
            // waiting for the account must watch onActivityResult or an AccountListener.
            return true;
        }

        public boolean checkLogin(Context context, int requestCode, int type) {
            return requireLogin(context, requestCode, type);
        }

        /**
         * Passes 0 as the type for callers that have none.
         */
        public boolean checkLogin(Context context, int requestCode) {
            return requireLogin(context, requestCode, 0);
        }

        public boolean checkLoginById(Context context, int requestCode, int loginId) {
            return requireLogin(context, requestCode, loginId);
        }

        public boolean checkPermission(Context context, int requestCode, int type) {
            return requireLogin(context, requestCode, type);
        }

        public boolean interceptAction(Context context, int requestCode, int type) {
            return requireLogin(context, requestCode, type);
        }

        public boolean checkAccount(Context context, int requestCode, int type) {
            return requireLogin(context, requestCode, type);
        }

        public boolean startLoginIfNeeded(Context context, int requestCode, int type) {
            return requireLogin(context, requestCode, type);
        }

        /** Signs the saved account in again, so its profile and unit are fetched anew. */
        public void refreshAccount() {
            // Only a signed-in account is refreshed; otherwise no request is made.
            if (!manager().isLoggedIn()) {
                return;
            }
            LoginParams params = new LoginParams();
            params.setUsername(LoginPreferences.getUsername(AccountService.this));
            params.setPassword(LoginPreferences.getPassword(AccountService.this));
            params.setUid(LoginPreferences.getUid(AccountService.this));
            params.setType(LoginParams.TYPE_SAVED);
            // Unlike AutoLoginActivity, no listener is set on this task, and refreshAccount hands
            // no outcome back to its caller.
            new LoginTask(AccountService.this).execute(params);
        }
    }
}
