/*
 * Loads departments and persons from the fragment's managers on a background thread and then shows
 * them. The isRefresh flag decides the empty case: a refresh with nothing to show falls back to
 * fragment.loadDeptRoot, while a first load shows the empty tip and an empty list. Unlike the
 * other tasks, it shows the loading overlay on every run, whether or not pendingRefresh is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronous person loading task
 */
class PersonLoadTask2 extends AsyncTask<Void, Object, List<ContactPersonInfo>> {

    final ContactsListFragment fragment;
    final boolean isRefresh;

    PersonLoadTask2(ContactsListFragment fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.reloadImage.setVisibility(View.GONE);
        fragment.loadingText.setText("正在载入数据，请稍候…");
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(Void... params) {
        return loadPersons(params);
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> personList) {
        showPersons(personList);
    }

    /**
     * 加载联系人列表
     */
    protected List<ContactPersonInfo> loadPersons(Void... params) {
        if (fragment.showDeptList) {
            // fragment.depts is written here off the main thread and read later in showPersons.
            // The flag passed is true unless the page is in select mode.
            fragment.depts = fragment.deptManager.getDepts(fragment.sourceType != CommonConstants.SOURCE_TYPE_SELECT);
        }
        
        List<ContactPersonInfo> personList = fragment.personManager.getPersonList(fragment.sourceType != CommonConstants.SOURCE_TYPE_SELECT);
        if (personList != null && !personList.isEmpty()) {
            for (ContactPersonInfo contact : personList) {
                // Every loaded person gets show type 1, and in select mode none of them can be
                // deleted.
                contact.setShowType(1);
                if (fragment.sourceType == CommonConstants.SOURCE_TYPE_SELECT) {
                    contact.setCanDel(false);
                }
            }
        } else {
            // An empty list becomes null so that showPersons treats it like a missing one.
            personList = null;
        }
        return personList;
    }

    /**
     * 显示联系人列表
     */
    protected void showPersons(List<ContactPersonInfo> personList) {
        // The content counts as present when there are persons or departments. With departments
        // only, a null person list is passed on.
        if ((personList != null && !personList.isEmpty()) || (fragment.depts != null && !fragment.depts
                .isEmpty())) {
            fragment.loadFlowersFor(personList);
            fragment.showPersons(personList);
            fragment.setNoListTipVisible(false);
            fragment.pendingRefresh = true;
        } else {
            if (isRefresh) {
                // This early return leaves the overlay and the right button as they were.
                fragment.loadDeptRoot();
                return;
            } else {
                fragment.setNoListTipVisible(true);
                if (fragment.sourceType == CommonConstants.SOURCE_TYPE_SELECT) {
                    fragment.arrowView.setVisibility(View.VISIBLE);
                } else {
                    fragment.arrowView.setVisibility(View.GONE);
                }
                fragment.showPersons(new ArrayList<ContactPersonInfo>());
                fragment.noDataTipView.setText("亲，还没有添加联系人哦，\n快去创建通讯录吧");
            }
        }

        // In select mode the right button stays visible even with no persons.
        if ((personList != null && !personList.isEmpty()) || fragment.sourceType == CommonConstants.SOURCE_TYPE_SELECT) {
            fragment.rightButton.setVisibility(View.VISIBLE);
        } else {
            fragment.rightButton.setVisibility(View.GONE);
        }

        fragment.loadingView.setVisibility(View.GONE);
    }
}
