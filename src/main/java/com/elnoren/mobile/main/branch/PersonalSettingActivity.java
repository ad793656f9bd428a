/*
 * Hosts the fragment in a FrameLayout created in code and given the id R.id.fl_main_fragment,
 * which is the container the transaction targets.
 */
package com.elnoren.mobile.main.branch;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.ProfileInfoFragment;

/**
 * The personal settings the "me" screen opens: {@link ProfileInfoFragment} (profile header,
 * invite code and its QR switch, privacy, password, cache, feedback, wallet, about).
 */
public class PersonalSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // When the activity is recreated, the fragment manager restores the fragment itself.
        // Adding it only on a fresh start avoids a second copy stacked in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_fragment, new ProfileInfoFragment()).commit();
        }
    }
}
