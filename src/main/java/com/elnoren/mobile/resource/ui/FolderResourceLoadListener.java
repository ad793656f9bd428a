/*
 * Background completion step for a folder resource request. It turns the raw JSON response into a
 * list of Resource objects on the Result, or marks the Result failed with a message. Success is
 * set only when the user is logged in and the response's result field equals 1; the list then
 * comes from data.list. Each parsed resource is then passed to ResourceLogManager for upload.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FolderResourceLoadListener implements DataLoader.OnCompleteListener {
    final FolderShelfFragment.FolderLoaderCallbacks callbacks;

    FolderResourceLoadListener(FolderShelfFragment.FolderLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        try {
            // Without a login the result fails early with a fixed message, and the JSON is never
            // parsed.
            if (!LoginManager.getInstance(this.callbacks.fragment.activity).isLogin()) {
                result.setStatus(0);
                result.setMessage("未登陆");
                return;
            }
            JSONObject jsonObject = new JSONObject(result.getRawData());
            if (jsonObject.optInt("result") == 1) {
                result.setStatus(1);
                List<Resource> list = new ArrayList();
                jsonObject = jsonObject.optJSONObject("data");
                // A missing data object or list still counts as success, with an empty list set as
                // the data.
                if (jsonObject != null) {
                    JSONArray jSONArray = jsonObject.optJSONArray("list");
                    if (jSONArray != null) {
                        int i = 0;
                        while (i < jSONArray.length()) {
                            // Each array element is parsed on its own; one that yields null is skipped.
                            Resource resource = ResourceParser.parseResourceFromJson(jSONArray.optJSONObject(i));
                            if (resource != null) {
                                list.add(resource);
                            }
                            i++;
                        }
                    }
                }
                result.setData(list);
            } else {
                result.setStatus(0);
                // Any other result value fails with the response's errorMsg text.
                result.setMessage(jsonObject.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors, including a malformed body, become a failed status with a message from
            // ExceptionUtils.
            result.setStatus(0);
            result.setMessage(ExceptionUtils.getErrorMessage(this.callbacks.fragment.activity, e));
        }
        // Status 1 here means the list was set above, because an exception after the status was
        // first set resets it to 0.
        if (result.getStatus() == 1) {
            for (Resource resource : (List<Resource>) result.getData()) {
                ResourceLogManager.getInstance().uploadResource(this.callbacks.fragment.getActivity(), resource);
            }
        }
    }
}
