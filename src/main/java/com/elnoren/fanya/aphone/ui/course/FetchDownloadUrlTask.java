/*
 * Looks up a video's download address in the background, then either starts the download or undoes
 * the caching mark. The background step appends the given path to the API base URL, fetches it and
 * reads the "http" field of the JSON reply; an exception or a null reply yields null. On the UI
 * thread the adapter's loading view hides. A non-empty address goes to the adapter's startDownload
 * with the attachment, view and knowledge kept from construction.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.util.Map;

class FetchDownloadUrlTask extends AsyncTask<String, Void, String> {
    final CourseDownloadAdapter adapter;
    final Attachment attachment;
    final View view;
    final Knowledge knowledge;

    FetchDownloadUrlTask(CourseDownloadAdapter adapter, Attachment attachment, View view, Knowledge knowledge) {
        this.adapter = adapter;
        this.attachment = attachment;
        this.view = view;
        this.knowledge = knowledge;
    }

    @Override
    protected String doInBackground(String... params) {
        String url = null;
        try {
            // params[0] is the path after the base URL, so execute must be given at least one
            // argument.
            String json = HttpRequestUtils.get(ApiUrls.getBaseUrl() + params[0]);
            if (json != null) {
                JSONObject jo = new JSONObject(json);
                // optString returns an empty string, not null, when the field is absent.
                url = jo.optString("http");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        if (adapter.loadingView != null) {
            adapter.loadingView.setVisibility(View.GONE);
        }
        // An empty URL counts as failure here and shows the toast.
        if (url != null && url.length() > 0) {
            adapter.startDownload(url, attachment, view, knowledge);
        } else {
            // The video no longer counts as caching, so the row offers the download again.
            Map<String, Map<String, Integer>> caching = CourseDownloadAdapter.knowledgeEntries.get(knowledge.id);
            if (caching != null) {
                caching.remove(attachment.objectid);
            }
            adapter.notifyDataSetChanged();
            ToastUtils.showToast(adapter.context, "获取视频下载地址失败！");
        }
        super.onPostExecute(url);
    }


}
