/*
 * Handles taps on the collection header's entries for the fragment. Most entries first call
 * checkPermission on the fragment's account binder, permissionChecker, and go ahead only when no
 * binder is connected or the check returns false; they then start an activity or call an open
 * method on the fragment. The borrow-info entry reads the bound account: with the matching binding
 * bit and an open id it runs MineUrlAsyncTask, which uses fetchUrl on a background thread and
 * opens the loading page on success; otherwise it opens a login page in the web viewer. The three
 * extra header callbacks forward to the bookstore, account-check and bookmark entries.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.BoundAccount;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.BorrowingInformationLoading;
import com.elnoren.mobile.main.ui.SubscriptionActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.contacts.ui.ContactsFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.resource.ui.MyCollectionHeader;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class MineActionCallback implements MyCollectionHeader.HeaderListener {
    final MineFragment fragment;

    MineActionCallback(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onCollectionClicked() {
        // Opens the subscription screen with a bundle under "args" that asks it to show its back
        // button.
        Intent intent = new Intent(this.fragment.getActivity(), SubscriptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBackBtn", true);
        intent.putExtra("args", bundle);
        this.fragment.startActivity(intent);
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onDownloadClicked() {
        this.fragment.openDownloadCenter();
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onNoteClicked() {
        // Same gate as the other entries: a null binder skips the check, and a true result from
        // checkPermission stops the tap here.
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            Intent intent = new Intent(this.fragment.getActivity(), NoteListFragment.class);
            // The intent carries an empty extras bundle.
            intent.putExtras(new Bundle());
            this.fragment.launchIntent(intent);
        }
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onContactClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            Intent intent = new Intent(this.fragment.hostActivity, ContactsFragment.class);
            Bundle bundle = new Bundle();
            // The contacts screen receives the contacts selection type under the shared selection
            // key.
            bundle.putInt(CommonConstants.SELECT_TYPE_KEY, CommonConstants.SELECT_TYPE_CONTACTS);
            intent.putExtras(bundle);
            this.fragment.launchIntent(intent);
        }
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onGroupClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            this.fragment.openGroupList();
        }
    }

    public void onBookstoreClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            this.fragment.openBookstore();
        }
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onBorrowInfoClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            LoginManager manager = LoginManager.getInstance(this.fragment.hostActivity);
            // Only the lowest bit of this value is tested below: with it set and a non-empty open
            // id, e.g. boundSet 3 and openid "x", the background task runs, while boundSet 2 goes
            // to the login page.
            int boundSet = manager.getCurrentUser().getBoundAccount();
            // Starts empty so that a missing bound account falls through to the login page branch.
            String openid = "";
            BoundAccount account = manager.getBoundAccount(manager.getAccountType(1));
            if (account != null) {
                openid = account.getOpenId();
            }
            if ((boundSet & 1) == 1 && !StringUtils.isEmpty(openid)) {
                // The open id is the task's only parameter.
                new MineUrlAsyncTask(this).execute(openid);
            } else {
                // The current user's unit id fills the fid query field of the login page url.
                openWebViewer(String.format("http://login.example/v5/login?fid=%S&status=openid4&type=2",
                        LoginManager.getInstance(this.fragment.hostActivity).getCurrentUser().getUnitId()));
            }
        }
    }

    /**
     * Opens the url, following redirects, and returns the url finally reached;
     * returns null when the request fails.
     */
    public String fetchUrl(String url) throws MalformedURLException {
        String result = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15000 ms, so a stalled connect or read throws after 15 seconds,
            // and the method then returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", HttpRequestUtils.USER_AGENT);
            conn.setInstanceFollowRedirects(true);
            // Reading the response code makes the request run and its redirects be followed; the
            // code itself is not used, only the url the connection ended on.
            conn.getResponseCode();
            result = conn.getURL().toString();
        } catch (MalformedURLException ex) {
            // A malformed url is rethrown to the caller, while other I/O failures are only logged
            // and leave result null.
            throw ex;
        } catch (IOException ex2) {
            ex2.printStackTrace();
        } finally {
            // The connection is released on every path, including the rethrow.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Opens the url in the soft-keyboard web viewer, titled from loginpage_invid_org; the outcome
     * returns to the host activity under request code 65284.
     */
    private void openWebViewer(String url) {
        Intent intent = new Intent(this.fragment.hostActivity, WebAppViewerShowSoftKeyActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(this.fragment.getString(R.string.loginpage_invid_org));
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        this.fragment.hostActivity.startActivityForResult(intent, 65284);
    }

    final void openLoadingPage() {
        // Starts the borrowing information loading screen for a result with request code 500,
        // using the alpha_in and hold animations for the transition.
        Intent intent = new Intent(this.fragment.hostActivity, BorrowingInformationLoading.class);
        this.fragment.hostActivity.startActivityForResult(intent, 500);
        this.fragment.hostActivity.overridePendingTransition(io.vov.vitamio.R.anim.alpha_in, io.vov.vitamio.R.anim.hold);
    }

    // Only runs the account check; nothing else is opened.
    public void onVerifyAccountClicked() {
        if (this.fragment.permissionChecker != null && this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
        }
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onCloudClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            this.fragment.openCloudDisk();
        }
    }

    public void onBookmarksClicked() {
        if (this.fragment.permissionChecker == null || !this.fragment.permissionChecker.checkPermission(this.fragment.hostActivity, 992, 0)) {
            this.fragment.openBookmarks();
        }
    }

    // The header's three other entries, in the order the header lists them.
    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onExtraItemClicked() {
        onBookstoreClicked();
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onSpareItemClicked() {
        onVerifyAccountClicked();
    }

    @Override // com.elnoren.mobile.resource.ui.MyCollectionHeader.HeaderListener
    public void onReservedItemClicked() {
        onBookmarksClicked();
    }
}
