/*
 * Handles the save task's result: it hides the loading view, parses the result text as JSON, and
 * on a true status shows a success toast and calls goBack2, otherwise a failure toast.
 */
package com.elnoren.mobile.editor.html;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TaskResultCallback implements TaskCallback {
    final HtmlEditorFragment fragment;

    TaskResultCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object result) {
        fragment.webClient.hideLoading();

        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                int cardid = jsonObject.optInt("cardid", 0);
                // A missing status counts as failure.
                boolean success = jsonObject.optBoolean("status", false);
                if (success) {
                    ToastUtils.showText(fragment.activity, "保存成功");
                    fragment.goBack2();
                } else {
                    ToastUtils.showText(fragment.activity, "保存失败");
                }
            } catch (JSONException e) {
                // Text that is not a JSON object only prints the stack trace, with no toast.
                e.printStackTrace();
            }
        } else {
            ToastUtils.showText(fragment.activity, "保存失败");
        }

        // Runs on every path, parse failure included, undoing the disable done in
        // SubmitClickListener.
        fragment.submitButton.setClickable(true);
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }
}
