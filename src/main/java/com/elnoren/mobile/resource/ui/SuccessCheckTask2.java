/*
 * AsyncTask that puts its first argument into a format URL, fetches that URL in the background and
 * turns the JSON reply's succ field into a Boolean on the main thread.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

/**
 * 请求接口并返回其 succ 字段的异步任务。
 */
class SuccessCheckTask2 extends AsyncTask {

    final ResourceHomeFragment owner;

    SuccessCheckTask2(ResourceHomeFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The arguments must form a String array, and only the first element is used.
        return fetchSuccess((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object success) {
        onResult((Boolean) success);
    }

    /**
     * 请求接口，返回结果中的 succ 字段；出错时返回 false。
     *
     * @param customizes 第一个元素用于填入接口地址。
     * @return 成功标志。
     */
    protected Boolean fetchSuccess(String... customizes) {
        String apiUrl = String.format(ApiUrls.checkSuccessUrl(), customizes[0]);
        try {
            String html = HttpRequestUtils.getString(apiUrl);

            if (html != null) {
                JSONObject jSucc = new JSONObject(html);
                // optBoolean yields false when succ is missing.
                return jSucc.optBoolean("succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null response, or any exception such as malformed JSON, ends here with false.
        return false;
    }

    /**
     * 交给父类处理结果。
     *
     * @param success 请求结果。
     */
    protected void onResult(Boolean success) {
        // Calls AsyncTask's own onPostExecute, not this class's override, so onResult does not
        // loop back into itself.
        super.onPostExecute(success);
    }
}
