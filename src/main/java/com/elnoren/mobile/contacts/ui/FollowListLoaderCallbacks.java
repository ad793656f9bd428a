/*
 * Loader callbacks for the follow list: onCreateLoader builds a DataListLoader of
 * ContactPersonInfo from the bundle holding the url, and onLoadFinished passes the result on to
 * onPersonsLoaded. That method destroys the loader and hides the loading view. On success it
 * appends the new persons to the fragment, takes the total count from the first page, and
 * refreshes the list and the count label; on failure it toasts the error. The empty tip is updated
 * in both cases.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FollowListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final FollowListFragment owner;

    FollowListLoaderCallbacks(FollowListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoadFinished(Loader loader,
                               Object result) {
        // The casts expect the loader and result to come from the DataListLoader built in
        // onCreateLoader.
        onPersonsLoaded((Loader<TDataList<ContactPersonInfo>>) loader,
                (TDataList<ContactPersonInfo>) result);
    }

    @Override
    public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int id, Bundle bundle) {
        return new DataListLoader<>(owner.context, bundle, ContactPersonInfo.class, false);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onPersonsLoaded(Loader<TDataList<ContactPersonInfo>> loader,
                                TDataList<ContactPersonInfo> tDataList) {

        // Destroying the loader here lets the fragment's next initLoader start a fresh request
        // under the same id.
        owner.loaderManager.destroyLoader(FollowListFragment.LOADER_ID);
        owner.loadingView.setVisibility(View.GONE);
        // 处理数据
        owner.personList.loadComplete();
        if (tDataList.getResult() == 1) {
            // An empty list means this is the first page, so the total is read and the adapter
            // attached only then.
            if (owner.persons.isEmpty()) {
                owner.totalCount = tDataList
                        .getData().getAllCount();
                owner.personList.setAdapter(owner.adapter);
            }
            List<ContactPersonInfo> personList = tDataList
                    .getData().getList();
            owner.appendPersons(personList);
            owner.personList.setListPerson(owner.persons);
            owner.showPersons(owner.persons);
            // A total of zero hides the count label; any other total is shown, so 35 gives
            // 人员数量(35).
            if (owner.totalCount == 0) {
                owner.countView.setVisibility(View.GONE);
            } else {
                owner.countView.setText("人员数量(" + owner.totalCount + ")");
            }
        } else {
            String error = tDataList.getErrorMsg();
            error = StringUtils.isEmpty(error) ? "加载失败" : error;
            ToastUtils.show(owner.context, error);
        }
        // Runs after both success and failure, so the list and the empty tip match whatever
        // persons are held.
        owner.showPersons(owner.persons);
        if (owner.persons.isEmpty()) {
            owner.emptyTipView.setVisibility(View.VISIBLE);
        } else {
            owner.emptyTipView.setVisibility(View.GONE);
        }
    }
}
