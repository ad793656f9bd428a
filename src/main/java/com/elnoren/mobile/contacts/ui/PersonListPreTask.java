/*
 * Callbacks around a list load. Before it runs, the loading view and a please-wait message appear.
 * Afterwards, unless the key is empty or the host is gone, the activity is marked loaded, its
 * adapter redrawn and its data reloaded.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class PersonListPreTask extends BaseAsyncTask {

    ContactSelectActivity fragment;

    PersonListPreTask(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("正在加载，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        if (ImageDisplayUtil.isEmpty(fragment.key)) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.dataLoaded = true;
        fragment.adapter.notifyDataSetChanged();
        fragment.reloadData();
    }
}
