/*
 * Opens the shared-dynamics screen from the hot-dynamic fragment and passes order 1 in the intent
 * extras.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class HotDynamicClickListener implements View.OnClickListener {
    final HotDynamicFragment fragment;

    HotDynamicClickListener(HotDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The same bundle goes into the new fragment's arguments and into the intent's extras.
        bundle.putInt("order", 1);
        ShareDynamicFragment shareDynamicFragment = new ShareDynamicFragment();
        shareDynamicFragment.setArguments(bundle);
        Intent intent = new Intent(fragment.activity, ShareDynamicFragment.class);
        intent.putExtras(bundle);
        fragment.openActivity(intent);
    }
}
