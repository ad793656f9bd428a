/*
 * Runs a group request as an asynchronous task. The first execute argument is the base URL,
 * buildUrl appends the stored name-value pairs, and GroupHttpApi.requestGroup fetches the result.
 * A null result is swapped for a failed Response, so a completed task hands the listener a
 * non-null Response.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class GroupRequestTask extends MyAsyncTask<String, Integer, Response<Group>> {

    private Context context;
    private TaskCallback listener;

    private List<NameValuePair> params;

    public GroupRequestTask(Context context, List<NameValuePair> params) {
        this.context = context;
        this.params = params;
    }

    /**
     * Read only when each hook fires, so a listener set after start misses hooks that already ran.
     */
    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Response<Group> doInBackground(String... strings) {
        // Without a URL argument there is nothing to request, so the task fails immediately
        // instead of building a URL from null.
        if (strings == null || strings.length <= 0) {
            throw new NullPointerException("Task's url should not be null");
        }

        Response<Group> response = GroupHttpApi.requestGroup(HttpRequestUtils.buildUrl(strings[0], params));
        // The replacement response marks failure, and its message tells a missing network apart
        // from an error while online.
        if (response == null) {
            response = new Response<>();
            response.setResult(false);
            if (HttpRequestUtils.isNetworkAvailable(context)) {
                response.setMsg(context.getString(R.string.message_add_user_error));
            } else {
                response.setMsg(context.getString(com.elnoren.share.R.string.message_no_network));
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response<Group> response) {
        super.onPostExecute(response);
        if (listener != null) {
            listener.onPostExecute(response);
        }
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }
}
