package com.elnoren.mobile.resource;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.ResDataList;
import com.fanzhou.to.ResList;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches one page of a resource list from a URL in doInBackground and turns the JSON into a
 * ResDataList, which onPostExecute passes to the optional TaskCallback. Only the first parameter
 * is read, as the URL. The result is a list carrying a zero result code and an error message, a
 * filled list with paging data, or null.
 */
public class ResourceListTask extends MyAsyncTask<String, Void, Object> {

    private TaskCallback callback;

    @Override
    protected Object doInBackground(String... params) {
        return parseResourceList(params);
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    protected Object parseResourceList(String... udtUrl) {
        ResDataList<Resource> resDataList = null;
        // With no URL, resDataList stays null and null is returned.
        if (udtUrl != null && udtUrl.length > 0) {
            String json = HttpRequestUtils.getResponseString(udtUrl[0], true);
            resDataList = new ResDataList<Resource>();
            ResList<Resource> resList = new ResList<Resource>();
            List<Resource> resourceList = new ArrayList<Resource>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                int cpage = jsonObject.optInt("cpage");
                int totalPage = jsonObject.optInt("totalPage");
                int apiResult = jsonObject.optInt("result");
                long lastRequestTime = jsonObject.optLong("lastRequestTime");
                int pid = jsonObject.optInt("cpid");
                // A server result of 0 ends parsing early: only the code and errorMsg are set,
                // with no data.
                if (apiResult == 0) {
                    resDataList.setResult(apiResult);
                    resDataList.setErrorMsg(jsonObject.optString("errorMsg"));
                    return resDataList;
                }
                int result = ResourceParser.parseResourceList(json, resourceList);
                // A ResourceParser result other than 1, or a page with no items, returns null, the
                // same value an exception produces, rather than an empty list.
                if ((result != 1) || resourceList.isEmpty()) {
                    return null;
                }
                // Paging fields come from the top-level JSON read above; for example, cpage 2 and
                // totalPage 5 mean the second of five pages.
                resList.setPage(cpage);
                resList.setList(resourceList);
                resList.setPageCount(totalPage);
                resList.setPid(pid);
                resList.setLastRequestTime(lastRequestTime);
                resDataList.setData(resList);
                resDataList.setResult(result);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return resDataList;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onPostExecute(result);
        // The callback is dropped after one delivery, so a later call does not reach it again.
        callback = null;
    }
}
