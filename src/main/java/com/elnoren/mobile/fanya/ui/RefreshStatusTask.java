/*
 * Reads one item's status again from the server after the task page returns and writes it into the
 * matching list entry. doInBackground waits two seconds and requests the list URL built from the
 * fragment's current paging fields, with params[0] as the first argument. It takes the status of
 * the first element in the response's data array. onPostExecute finds the entry whose id string
 * equals homeworkId and sets that status.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class RefreshStatusTask extends AsyncTask<String, Integer, Integer> {
    final HomeworkListFragment fragment;
    final String homeworkId;

    RefreshStatusTask(HomeworkListFragment fragment, String homeworkId) {
        this.fragment = fragment;
        this.homeworkId = homeworkId;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays null if the request, the parsing or the verify-code check throws, or if the data
        // array is missing; the list is then left unchanged.
        Integer newStatus = null;
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String url = String.format(ApiUrls.getHomeworkListUrl(), params[0], fragment.userId, fragment.listType, 20, fragment.pageCount * 20, fragment.page);
        try {
            String resultString = HttpRequestUtils.getResponseString(url);
            JSONObject object = new JSONObject(resultString);
            FanyaApi.checkVerifyCode(object, fragment.getActivity());
            JSONArray array = object.optJSONArray("data");
            newStatus = array.optJSONObject(0).optInt("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newStatus;
    }

    @Override
    protected void onPostExecute(Integer newStatus) {
        super.onPostExecute(newStatus);
        if (null != newStatus) {
            for (HomeworkInfo homework : fragment.homeworkList) {
                if (("" + homework.getId()).equals(homeworkId)) {
                    homework.setStatus(newStatus);
                    // Only the first entry with that id is updated.
                    break;
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
