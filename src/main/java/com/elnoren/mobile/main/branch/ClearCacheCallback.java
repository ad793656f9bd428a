/*
 * Reflects the cache service's work on the profile screen. The computed total size goes into the
 * clean-data label, clearing shows the loading overlay with a cleaning message, and finishing
 * hides it and shows a toast. Each update is skipped once the fragment reports it is finishing.
 */
package com.elnoren.mobile.main.branch;

import android.view.View;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.SizeFormatter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.ClearCacheData;
import com.elnoren.mobile.settings.ClearCacheService;
import com.fanzhou.util.ToastUtils;

class ClearCacheCallback implements ClearCacheService.CacheCallback {
    final PersonCenterFragment personCenter;

    ClearCacheCallback(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }

    @Override
    public void onSizesReady(ClearCacheData clearCacheData) {
        // A null result leaves the previous size text in place.
        if (!personCenter.isFinishing() && clearCacheData != null) {
            personCenter.cleanDataView.setText("" + SizeFormatter.formatSize(clearCacheData.getTotalSize()));
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onClearStart() {
        if (!personCenter.isFinishing()) {
            // The overlay's text view is looked up on each clear rather than kept in a field.
            TextView dialog = (TextView) personCenter.loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
            dialog.setText(R.string.personcenter_clean);
            personCenter.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClearFinish() {
        if (!personCenter.isFinishing()) {
            personCenter.loadingView.setVisibility(android.view.View.GONE);
            ToastUtils.showText(personCenter.activity, personCenter.getString(R.string.persioninfo_clearfinish));
        }
    }

    @Override
    public void onBusy() {
    }
}
