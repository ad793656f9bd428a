/*
 * Shows UserInfoFragment2 for the user id given in the uid extra and reports back when the user
 * leaves. onCreate reuses a fragment restored into the container, so the same instance receives
 * forwarded results and builds the result intent in onBackPressed.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseActivity2;
import com.fanzhou.bookstore.R;

public class LoginInfoActivity extends BaseActivity2 {

    public static void startLoginInfo(Context context, String uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Use this with a requestCode to receive the result set in onBackPressed, which is always
     * RESULT_OK.
     */
    public static void startLoginInfoForResult(Activity activity, String uid, int requestCode) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, requestCode);
    }

    private UserInfoFragment2 infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = getIntent().getExtras();
        // After recreation the fragment manager has already restored the fragment here.
        infoFragment = (UserInfoFragment2) fm.findFragmentById(R.id.container);
        if (infoFragment == null) {
            infoFragment = new UserInfoFragment2();
            infoFragment.setArguments(bundle);
            // Adds the fragment only when none was restored into the container.
            fm.beginTransaction().add(R.id.container, infoFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes whose upper 16 bits are clear are also passed to the fragment, e.g. 3 is
        // passed and 0x10003 is not.
        super.onActivityResult(requestCode, resultCode, data);
        // The profile starts its screens on this activity: their results are the fragment's.
        if ((requestCode & 0xffff0000) == 0) {
            infoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = infoFragment.buildResultIntent();
        // When the fragment gives no data, the result is RESULT_OK alone.
        if (data == null) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
