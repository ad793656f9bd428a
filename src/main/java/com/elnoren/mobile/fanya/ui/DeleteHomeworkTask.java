/*
 * Deletes one homework item on the server in the background and then updates the fragment's list.
 * Its two parameters are the user id and the item id, filled into the delete URL in that order.
 * The result is the response's boolean status, and it is false whenever the request, the JSON
 * parsing or the verify-code check throws.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

class DeleteHomeworkTask extends AsyncTask<String, Integer, Boolean> {
    final HomeworkListFragment fragment;
    final HomeworkInfo homework;

    DeleteHomeworkTask(HomeworkListFragment fragment, HomeworkInfo homework) {
        this.fragment = fragment;
        this.homework = homework;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        String url = String.format(ApiUrls.getDeleteHomeworkUrl(), params[0], params[1]);
        try {
            String resultString = HttpRequestUtils.getResponseString(url);
            JSONObject object = new JSONObject(resultString);
            FanyaApi.checkVerifyCode(object, fragment.getActivity());
            result = object.optBoolean("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            fragment.homeworkList.remove(homework);
        } else {
            ToastUtils.showText(fragment.getActivity(), "删除失败！");
        }
        // Runs on failure too, so the list is redrawn either way; after a success the removed item
        // disappears.
        fragment.adapter.notifyDataSetChanged();
    }
}
