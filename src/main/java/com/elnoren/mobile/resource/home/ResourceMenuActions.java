/*
 * Carries out the home menu's actions for one UnitHomeFragment, using its activity and account
 * binder and calling its scan, branch and fragment-start methods. Adding a unit goes through login
 * first when the user is not logged in, and creating a folder goes through the account check.
 */
package com.elnoren.mobile.resource.home;

import android.content.Intent;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.HomeMenuListener;
import com.elnoren.mobile.resource.market.AppMarketFragment;
import com.elnoren.mobile.resource.ui.CreateFolderActivity;
import com.fanzhou.AppConfig;

class ResourceMenuActions extends HomeMenuListener {
    final UnitHomeFragment fragment;

    ResourceMenuActions(UnitHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddUnit() {
        // Login state 0 opens the login screen through an implicit intent, started on the
        // fragment's host activity with request code 887; any other state opens invitation-code
        // entry.
        if (LoginManager.getInstance(fragment.activity).getLoginState() == 0) {
            Intent intent2 = new Intent(AppConfig.ACTION_LOGIN);
            intent2.putExtra("animType", 2);
            fragment.getActivity().startActivityForResult(intent2, 887);
        } else {
            UnitHomeFragment.openInvitationCode(fragment.activity, 0);
        }
    }

    @Override
    public void onScan() {
        fragment.startScan();
    }

    @Override
    public void onCreateFolder() {
        // The folder screen opens when there is no account binder, or when checkAccount returns
        // false for request code 992.
        if (fragment.accountBinder == null || !fragment.accountBinder.checkAccount(fragment.activity, 992, 0)) {
            Intent intent = new Intent(fragment.getActivity(), CreateFolderActivity.class);
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onBranch() {
        fragment.openBranch();
    }

    @Override
    public void onAppMarket() {
        // The market opens in the home's host, or in a screen of its own.
        AppMarketFragment fragment2 = AppMarketFragment.newInstance(UrlBuilder.getAppMarketUrl
                (fragment.activity, 0L),
                fragment.activity.getResources().getString(R.string.app_market_title));
        // The new market fragment gets a URL built with id 0 and the market title from resources.
        fragment.startFragment(fragment2);
    }
}
