/*
 * Builds a row of tab views from MainTabActivity's parallel arrays and marks the tab whose tag
 * equals the "tabTag" argument. A tap starts MainTabActivity with that tab's tag.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The main screen's tab bar under a screen opened from it, with the tab of argument "tabTag"
 * marked: a tap goes back to the main screen on that tab.
 */
public class HomeBottomFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFFAFAFA);
        // Without arguments current stays null, so no tab is shown as selected.
        String current = getArguments() == null ? null : getArguments().getString("tabTag");
        for (int i = 0; i < MainTabActivity.TAB_TAGS.length; i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.item_main_tab, bar, false);
            tab.setText(MainTabActivity.TAB_LABELS[i]);
            // The tag stored on each view is what onClick sends back as the "tabTag" extra.
            tab.setTag(MainTabActivity.TAB_TAGS[i]);
            tab.setSelected(MainTabActivity.TAB_TAGS[i].equals(current));
            tab.setOnClickListener(this);
            bar.addView(tab);
        }
        return bar;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MainTabActivity.class);
        intent.putExtra("tabTag", (String) v.getTag());
        // CLEAR_TOP with SINGLE_TOP brings back the existing main screen and closes the screens
        // above it. The intent then reaches its onNewIntent, which selects the tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
