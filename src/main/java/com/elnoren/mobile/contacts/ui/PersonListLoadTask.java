/*
 * Loads one page of people for a ClazzMemberFragment in the background and appends them to its
 * member list. doInBackground fetches params[0] and parses the JSON. An empty response reports
 * failure through onProgressUpdate, and a parse failure returns null. On the UI thread, the
 * owner's loading view is hidden, any running refresh is ended and the parsed people are appended.
 * Whether more data remains is derived from the total count that the parse stored on the owner.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.share.R;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PersonListLoadTask extends AsyncTask<String, Boolean, List<ContactPersonInfo>> {
    final ClazzMemberFragment owner;

    PersonListLoadTask(ClazzMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(String... params) {
        return loadPersons(params);
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> persons) {
        showPersons(persons);
    }

    @Override
    protected void onProgressUpdate(Boolean... errors) {
        showLoadError(errors);
    }

    protected List<ContactPersonInfo> loadPersons(String... params) {
        List<ContactPersonInfo> infos = null;
        // Only params[0] is used.
        String resultStr = HttpRequestUtils.getResponse(params[0]);
        if (TextUtils.isEmpty(resultStr)) {
            publishProgress(new Boolean[]{false});
        } else {
            try {
                // Expected shape: a data array whose first object holds person, which has a count
                // and a data array of users. If a level is missing, an opt call returns null and
                // the next call throws; the catch turns that into a null result.
                JSONObject data = new JSONObject(resultStr).optJSONArray("data").optJSONObject(0);
                JSONObject personJson = data.optJSONObject("person");
                // pageNumber is written here on the background thread and read in showPersons on
                // the UI thread.
                owner.pageNumber = personJson.optInt("count");
                List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
                JSONArray array = personJson.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    ContactPersonInfo info = new ContactPersonInfo();
                    // userid fills both uid and puid.
                    info.setUid(json.optString("userid"));
                    info.setPuid(json.optString("userid"));
                    info.setName(json.optString("username"));
                    info.setPic(json.optString("avatarurl"));
                    persons.add(info);
                }
                infos = persons;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    protected void showLoadError(Boolean... params) {
        // 首次加载失败
        if (!params[0] && owner.members.isEmpty()) {
            ToastUtils.showToast(owner.context,  R.string.exception_data_get_error);
            owner.emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void showPersons(List<ContactPersonInfo> persons) {
        owner.loadingView.setVisibility(View.GONE);
        if (owner.listView.isRefreshing()) {
            owner.listView.onRefreshComplete();
        }
        // A null list, from an empty response or a parse error, leaves the members and the
        // load-more state untouched.
        if (persons != null) {
            // 把请求的联系人放入联系人队列
            owner.members.addAll(persons);
            owner.adapter.notifyDataSetChanged();
            // 如果请求到的联系人数量小于总数量
            if (owner.members.size() >= owner.pageNumber) {
                owner.listView.setHasMoreData(false);
            } else {
                owner.listView.setHasMoreData(true);
            }
            owner.listView.onLoadMoreComplete(true, null);
        }
    }

}
