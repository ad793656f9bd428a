/*
 * Opens a search screen and hosts KnowledgeSearchFragment, passing it the "args" Bundle from the
 * launching intent. The soft keyboard starts visible when no "key" keyword came in and hidden when
 * one did, so a prefilled search does not pop the keyboard.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.view.WindowManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;

public class MyCourseSearchActivity extends BaseActivity2 {
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            keyword = args.getString("key");
        }
        if (StringUtils.isEmpty(keyword)) {
            // The input mode is set before super.onCreate, so it applies before the window content
            // is created.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing fragment, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer,
                    KnowledgeSearchFragment.newInstance(args))
                    .commit();
        }
    }
}
