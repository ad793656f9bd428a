/*
 * Builds a FrameLayout container in code. On first creation it adds a HisSubscripeFragment for the
 * signed-in user, with uid, puid and name merged into the caller's args.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ui.HisSubscripeFragment;
import com.elnoren.mobile.user.UserInfo;

/**
 * The signed-in user's own subscriptions and collection: the subscription page of that user
 * (args of the "args" extra are passed on, such as "isShowBackBtn").
 */
public class SubscriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getBundleExtra("args");
            // Without an "args" extra, the fragment gets only the user keys set below.
            if (args == null) {
                args = new Bundle();
            }
            UserInfo user = LoginManager.getInstance(this).getUserInfo();
            // These keys overwrite any same-named values the caller passed.
            args.putString("uid", user.getId());
            args.putString("puid", user.getPuid());
            args.putString("name", user.getRealName());
            HisSubscripeFragment fragment = new HisSubscripeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, fragment).commit();
        }
    }
}
