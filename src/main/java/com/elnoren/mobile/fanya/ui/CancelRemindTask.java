/*
 * Cancels a homework reminder off the main thread. doInBackground requests a cancel URL built from
 * two string parameters and reads its boolean "status". onPostExecute then sets the homework's
 * status to 2 on success or shows a failure toast. Either way it refreshes the fragment's adapter.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

class CancelRemindTask extends AsyncTask<String, Void, Boolean> {

    private final HomeworkListFragment fragment;
    private final HomeworkInfo homework;

    CancelRemindTask(HomeworkListFragment fragment, HomeworkInfo homework) {
        this.fragment = fragment;
        this.homework = homework;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return cancelRemind(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleCancelResult(result);
    }

    protected Boolean cancelRemind(String[] params) {
        boolean result = false;
        // params[0] and params[1] fill the URL format in that order, so execute needs at least two
        // strings; this line is outside the try.
        String url = String.format(ApiUrls.getCancelRemindUrl(), params[0], params[1]);
        try {
            String json = HttpRequestUtils.get(url);
            JSONObject obj = new JSONObject(json);
            FanyaApi.checkVerifyCode(obj, fragment.getActivity());
            // A failure in the request, the parsing or the check leaves result false, so the
            // cancel is reported as failed.
            result = obj.optBoolean("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleCancelResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // Status 2 is outside the 0-or-1 reminding range, so the adapter drops this row's
            // badge and remove button on the next bind.
            homework.setStatus(2);
        } else {
            ToastUtils.show(fragment.getActivity(), "取消提醒失败！");
        }
        // Runs on both outcomes so the row redraws with its current status.
        fragment.adapter.notifyDataSetChanged();
    }

}
