/*
 * Loads a list of attachments off the UI thread. The background step requests the message-list URL
 * built from the stored url and type. It then parses the reply's "data" array into Attachment
 * objects and publishes the reply's "more" flag as progress. Each AsyncTask hook forwards to the
 * optional TaskCallback on the UI thread, in the order onPreExecute, onUpdateProgress (only after
 * a successful parse), then onPostExecute with the list or null.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ChatAttachmentLoader extends AsyncTask<String, Boolean, List<Attachment>> {

    final AttachmentManager manager;
    final TaskCallback callback;
    final String url;
    final int type;

    ChatAttachmentLoader(AttachmentManager attachmentManager, TaskCallback taskCallback, String url, int type) {
        manager = attachmentManager;
        callback = taskCallback;
        this.url = url;
        this.type = type;
    }

    @Override
    protected List<Attachment> doInBackground(String... params) {
        return loadAttachments(params);
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(List<Attachment> result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    /**
     * The execute params are ignored, because the request depends only on the url and type given
     * to the constructor. Returns null for an empty reply or for a reply that is not valid JSON.
     */
    protected List<Attachment> loadAttachments(String... params) {
        String response = HttpRequestUtils.get(UrlBuilder.msgListUrl(url, type));
        List<Attachment> attachments;
        if (StringUtils.isEmpty(response)) {
            attachments = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJSONArray throws a JSONException when "data" is absent, so such a reply is
                // treated as a failed load by the handler below.
                String value = jsonObject.getJSONArray("data").toString();
                // Subclassing TypeToken keeps the generic ArrayList<Attachment> type available at
                // runtime, which a plain class literal would lose to erasure.
                attachments = (List<Attachment>)JsonHelper.getInstance().fromJson(value, new AttachmentListType(this).getType());
                publishProgress(jsonObject.optBoolean("more", false));
            } catch (JSONException e) {
                e.printStackTrace();
                attachments = null;
            }
        }
        return attachments;
    }

    protected void updateProgress(Boolean... params) {
        if (callback != null) {
            // Only the first value is read; loadAttachments publishes exactly one flag per
            // successful load.
            callback.onUpdateProgress(params[0]);
        }
    }

    protected void deliverResult(List<Attachment> result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
