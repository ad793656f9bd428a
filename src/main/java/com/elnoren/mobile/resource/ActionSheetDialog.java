/*
 * Requests a list of server URLs one after another in a background AsyncTask. It passes the parsed
 * answer of the last request made to the listener on the main thread. start and its alias methods
 * each create a new task. cancel acts only on the most recent task, and only after
 * setCancelable(true).
 */
package com.elnoren.mobile.resource;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * Sends a shelf action (create, rename, move or delete a folder or a resource) to the server: it
 * requests each URL in the background and hands its listener the answer as a SparseArray with one
 * entry, keyed by the result code (1 = success), whose value is the answer's data (or msg) on
 * success and its error message otherwise; a failed request gives null. The names below are the
 * ones its callers use for starting it and for its listener.
 */
public class ActionSheetDialog {
    private TaskCallback listener;
    private boolean cancelable;
    private Task task;

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public void setCallback(TaskCallback listener) {
        setListener(listener);
    }

    /** Whether a running action may be cancelled. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * The action itself shows nothing (the listener shows the wait view and the messages), so
     * these settings of its callers change nothing.
     */
    public void setQuiet(boolean quiet) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setShowLoading(boolean showLoading) {
    }

    public void setAutoToast(boolean autoToast) {
    }

    public void start(String... urls) {
        task = new Task();
        // The shared thread pool lets this task run beside other AsyncTasks instead of waiting in
        // the serial default queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
    }

    public void execute(String... urls) {
        start(urls);
    }

    public void executeTask(String[] urls) {
        start(urls);
    }

    public void setItems(String[] urls) {
        start(urls);
    }

    public void cancel() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the listener gets
        // onPreExecute but no onPostExecute.
        if (cancelable && task != null) {
            task.cancel(true);
        }
    }

    /** Reads {"result":1,"data":...,"msg":...,"errorMsg":...} into {result: text}. */
    static SparseArray<String> parse(String body) {
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        SparseArray<String> answer = new SparseArray<String>();
        try {
            JSONObject json = new JSONObject(body);
            // A missing result reads as 0. {"result":1,"data":{"id":5}} gives {1: "{"id":5}"}, and
            // msg is used when data is absent or JSON null. {"result":0,"errorMsg":"x","msg":"y"}
            // gives {0: "x"}, and msg is used when errorMsg is absent.
            int result = json.optInt("result");
            String text;
            if (result == 1) {
                Object data = json.opt("data");
                text = data != null && data != JSONObject.NULL ? data.toString() : json.optString("msg");
            } else {
                text = json.optString("errorMsg", json.optString("msg"));
            }
            answer.put(result, text);
        } catch (Exception e) {
            // Text that is not a JSON object gives result 0 with a fixed error text.
            answer.put(0, "数据解析错误");
        }
        return answer;
    }

    private class Task extends AsyncTask<String, Void, SparseArray<String>> {
        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        @Override
        protected SparseArray<String> doInBackground(String... urls) {
            SparseArray<String> answer = null;
            for (String url : urls) {
                answer = parse(HttpRequestUtils.get(url));
                // Each further URL is requested only while every answer so far is a success and
                // the task is not cancelled. The answer returned is therefore the first failure or
                // the last success, and no URLs give null. keyAt(0) works because parse puts
                // exactly one entry into every array it returns.
                if (answer == null || answer.keyAt(0) != 1 || isCancelled()) {
                    break;
                }
            }
            return answer;
        }

        @Override
        protected void onPostExecute(SparseArray<String> answer) {
            if (listener != null) {
                listener.onPostExecute(answer);
            }
        }
    }
}
