/*
 * Background task behind the borrow-info entry: it shows the fragment's loading view, resolves the
 * given url through fetchUrl, fetches the content of the final address, and opens the loading page
 * when the JSON reply's result field is 1.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MineUrlAsyncTask extends MyAsyncTask<String, Integer, String> {
    final MineActionCallback owner;

    MineUrlAsyncTask(MineActionCallback owner) {
        this.owner = owner;
    }

    @Override // com.fanzhou.task.MyAsyncTask
    protected String doInBackground(String... params) {
        String path = params[0];
        String result = null;
        // An empty path skips the request and yields null.
        if (!StringUtils.isEmpty(path)) {
            try {
                result = HttpRequestUtils.getContent(this.owner.fetchUrl(path), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override // com.fanzhou.task.MyAsyncTask
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The loading view is hidden whatever the outcome.
        this.owner.fragment.loadingView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(result)) {
            try {
                // optInt gives 0 when result is absent, so a reply without that field opens
                // nothing; invalid JSON is logged.
                if (new JSONObject(result).optInt("result") == 1) {
                    this.owner.openLoadingPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.fanzhou.task.MyAsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        this.owner.fragment.loadingView.setVisibility(View.VISIBLE);
    }
}
