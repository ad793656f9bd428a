/*
 * Runs the POST for a background-load OpenUrlProtocol call on a worker thread, then posts a
 * PostResultNotifier to the UI thread so that the owner reports the outcome.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class PostDataTask implements Runnable {

    PostDataTask(OpenUrlProtocol open, WebViewerParams params) {
        resultCode = 1;
        errorMessage = "未知网络异常";
        owner = open;
        this.params = params;
    }

    public void run() {
        try {
            // Each top-level key of the post-data JSON becomes one form pair, with its value read
            // as a string. For example, {"a":"1","b":"x"} sends a=1 and b=x.
            JSONObject jsonObject = new JSONObject(params.getPostData());
            List<NameValuePair> values = new ArrayList<>();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String name = jsonObject.getString(key);
                values.add(new BasicNameValuePair(key, name));
            }
            HttpRequestUtils.post(params.getUrl(), values, false, true);
        } catch (JSONException ex) {
            ex.printStackTrace();
            resultCode = 0;
            errorMessage = ImageDisplayUtil.getErrorMessage(owner.getActivity(), ex);
        }
        if (owner.getActivity() != null)
            owner.getActivity().runOnUiThread(new PostResultNotifier(this));
    }

    final OpenUrlProtocol owner;
    final WebViewerParams params;
    int resultCode;
    String errorMessage;
}
