/*
 * Background loader for the contacts fragment's person list. onPreExecute shows the loading view
 * with a wait message. Each progress batch is tagged with category 8 and added to the person
 * manager. onPostExecute ends the list's loading state, shows the final list or an error with a
 * retry image, and hides the loading view.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class PersonLoadTask extends BaseAsyncTask {
    final ContactsListFragment owner;

    PersonLoadTask(ContactsListFragment contactslistfragment) {
        super();
        this.owner = contactslistfragment;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.reloadImage.setVisibility(View.GONE);
        owner.loadingText.setText(owner.getString(R.string.something_xuexitong_loaddingandwait));
    }

    @Override
    public void onUpdateProgress(Object progress) {
        super.onUpdateProgress(progress);
        // Only a successful batch (result code 1) that contains people is merged; null, failed or
        // empty batches are skipped silently.
        if (progress != null) {
            TMsgList result = (TMsgList) progress;
            if (result.getResult() == 1) {
                List list = result.getMsg();
                if (list != null && !list.isEmpty()) {
                    for (ContactPersonInfo contactpersoninfo : (List<ContactPersonInfo>) list) {
                        contactpersoninfo.setCata(8);
                    }
                    owner.personManager.addPersons(list);
                }
            }
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        // Load-complete is signalled even when obj is null; a null obj shows the retry image.
        owner.personList.onLoadComplete();
        if (obj != null) {
            TMsgList result = (TMsgList) obj;
            if (result.getResult() == 1) {
                List list = result.getMsg();
                owner.showPersons(list);
                // An empty success falls back to the adapter's departments. The not-found toast
                // appears only when neither persons nor departments exist.
                if (result.getMsg() == null || result.getMsg().isEmpty()) {
                    owner.depts = owner.adapter.getDepartments();
                    if (owner.depts == null || owner.depts.isEmpty()) {
                        ToastUtils.showText(owner.context, "抱歉，没找到相应的结果");
                    }
                } else {
                    // The right button is shown only when people were found and the source type
                    // isn't TYPE_HIDE_CONFIRM.
                    if (owner.sourceType != CommonConstants.TYPE_HIDE_CONFIRM) {
                        owner.rightButton.setVisibility(View.VISIBLE);
                    }
                    owner.showPersons(list);
                }
            } else {
                // Any result other than 1 shows the result's error text and offers the retry
                // image.
                ToastUtils.showText(owner.context, result.getErrorMsg());
                owner.reloadImage.setVisibility(View.VISIBLE);
            }
        } else {
            owner.reloadImage.setVisibility(View.VISIBLE);
        }
        // Reached on every branch, so the loading view is hidden after each outcome.
        owner.loadingView.setVisibility(View.GONE);
    }
}
