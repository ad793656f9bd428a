/*
 * Parses the server answer on the loader's background thread and writes the status, data or
 * message back into the same Result. The activity then reads only that Result.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.loader.Result;

import org.json.JSONObject;

/**
 * Reads the answer to a new or renamed folder off the main thread:
 * {"result":1,"data":{the folder as a resource}} or {"result":0,"errorMsg":...}.
 */
class FolderCompleteListener implements DataLoader.OnCompleteListener {
    final ResourceFolderCreatorActivity activity;

    FolderCompleteListener(ResourceFolderCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // A status other than 1 means loading itself failed, so the answer is not parsed and the
        // Result is left as it is.
        if (result.getStatus() != 1) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result.getRawData());
            // The server's "result" replaces the load status; if it is missing, optInt gives 0 and
            // the answer counts as a failure.
            result.setStatus(json.optInt("result"));
            if (result.getStatus() == 1) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    result.setData(JsonHelper.getGson().fromJson(data.toString(), Resource.class));
                }
            } else {
                result.setMessage(json.optString("errorMsg", "保存失败"));
            }
        } catch (Exception e) {
            result.setStatus(0);
            result.setMessage("保存失败");
        }
    }
}
