/*
 * Task that shows the owner's loading view with a wait message. On completion, unless the activity
 * has finished, it puts the person list into its refreshing state and reloads the persons.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class RefreshTask extends BaseAsyncTask {

    final ContactPersonListFragment owner;

    RefreshTask(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingText.setText("正在加载，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        if (ImageDisplayUtil.isActivityFinished(owner.activity)) {
            return;
        }
        owner.personList.showRefreshing();
        owner.reloadPersons();
    }
}
