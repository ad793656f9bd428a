/*
 * Applies one page of contacts to ContactManager's static paged state, either replacing or merging
 * depending on append. It then posts a ContactListLoadedEvent and calls back.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactListLoadedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;

import org.greenrobot.eventbus.EventBus;

class PageDataTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final boolean append;

    PageDataTask(ContactManager owner, TaskCallback callback, boolean append) {
        this.owner = owner;
        this.callback = callback;
        this.append = append;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList tDataList = (TDataList) result;
        if (tDataList.getResult() == 1) {
            // When append is true the whole page object is replaced by the response. When it is
            // false the list is merged and allCount, page and pageCount are copied over.
            if (append) {
                ContactManager.pagedContacts = tDataList.getData();
            } else {
                // This branch requires pagedContacts to already exist.
                owner.mergeContacts(tDataList.getData().getList());
                ContactManager.pagedContacts.setAllCount(tDataList.getData().getAllCount());
                ContactManager.pagedContacts.setPage(tDataList.getData().getPage());
                ContactManager.pagedContacts.setPageCount(tDataList.getData().getPageCount());
            }
            EventBus.getDefault().post(new ContactListLoadedEvent());
        }
        // Runs without checking whether the context is finishing.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
