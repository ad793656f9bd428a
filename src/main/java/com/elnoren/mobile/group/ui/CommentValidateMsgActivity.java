/*
 * Hosts a single ValidateFragment built from the intent extras and forwards activity results to
 * it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

/** The validation messages (friend and group requests), as ValidateFragment shows and answers them. */
public class CommentValidateMsgActivity extends BaseGroupActivity {

    private ValidateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Reuses the fragment restored after recreation instead of creating a second one.
        fragment = (ValidateFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = ValidateFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes with the upper 16 bits clear are forwarded, and only while the
        // fragment is attached. Other codes are left to the superclass call above.
        if (fragment != null && fragment.isAdded() && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
