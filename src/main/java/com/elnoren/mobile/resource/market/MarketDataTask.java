/*
 * Runs one HTTP fetch in the background and turns the response into a TData holding a TList of
 * Resource, with result 1 and the parsed list, or result 0 and an error message. onPreExecute and
 * onPostExecute are passed on to the TaskCallback set through setListener. The listener is cleared
 * after the first delivery, so each task reports its result once.
 */
package com.elnoren.mobile.resource.market;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketDataTask extends MyAsyncTask{

    private TaskCallback listener;
	private Context context;

	public MarketDataTask(Context context) {
		this.context = context;
	}

	@Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }
	
	@SuppressWarnings("unchecked")
	protected TData<TList<Resource>> loadMarketData(String... params) {
	    // Only the first parameter is fetched; any others are ignored.
	    String jsonStr = HttpRequestUtils.fetch(params[0]);
	    TData<TList<Resource>> tData = new TData<TList<Resource>>();
	    // An empty response is always a failure with result 0. A message resource is used when no
	    // network is available, and a fixed message otherwise.
	    if (StringUtils.isEmpty(jsonStr)) {
            if (!HttpRequestUtils.isNetworkAvailable(context)) {
                tData.setResult(0);
                tData.setErrorMsg(context.getString(R.string.validate_error_tip));
            } else {
                tData.setResult(0);
                tData.setErrorMsg("网络出错了，请稍后重试吧");
            }
        } else {
            // Any non-empty body counts as success, even when parsing fails. In that case the list
            // is empty and the page count is 0.
            tData.setResult(1);
            tData.setData(parseResources(jsonStr));
        }
	    return tData;
	}

	@SuppressWarnings("unchecked")
	private TList<Resource> parseResources(String response) {
	    int totalPage = 0;
        TList<Resource> list = new TList<Resource>();
        ArrayList<Resource> latest = new ArrayList<Resource>();
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when totalPage is absent, and the exception handler below keeps
            // whatever resources were added before the failure.
            totalPage = json.optInt("totalPage");
            JSONArray arr = json.optJSONArray("channelList");
            ResourceParser.addResourcesFromArray(latest, arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.setList(latest);
        list.setPageCount(totalPage);
        return list;
    }

    protected void deliverResult(TData<TList<Resource>> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
        // Dropping the listener means a second delivery reaches no one and the task no longer
        // holds the callback.
        listener = null;
    }

    public void start(String[] urls) {
        // The cast passes the String array itself as the varargs array, so doInBackground gets a
        // real String[] and its cast back to String[] succeeds.
        execute((Object[]) urls);
    }

    @Override
    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }
	
	@Override
    protected void onPostExecute(Object result) {
        deliverResult((TData<TList<Resource>>)result);
    }

	@Override
    protected Object doInBackground(Object[] params) {
        return loadMarketData((String[])params);
    }
}
