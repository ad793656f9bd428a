/*
 * Opens the resource selector in chapter mode and arranges for the chosen chapters to be sent back
 * to the web page. Before launching, it registers its ChapterSelectCallback with the shared
 * ChildrenSelector. When chapters are loaded, that callback posts them to the page under
 * CLIENT_OUTPUT_CHAPTER. The listener is set before startActivity so it is in place when the
 * selector delivers results.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端能力：选择课程章节目录，并返回给web页面
 */
public class ChapterOutputProtocol extends JsProtocolBase {

    private static final String PROTOCOL_NAME = "CLIENT_OUTPUT_CHAPTER";
    private Activity activity;
    /**
     * One listener per protocol object; it holds this object so it can call sendToWeb.
     */
    private EmptyChildrenLoadListener childrenListener = new ChapterSelectCallback(this);

    public ChapterOutputProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.activity = activity;
        this.protocolName = PROTOCOL_NAME;
    }

    @Override
    public void onJsRequest(String params) {
        try {
            if (null != params && params.isEmpty()) {
            }

            List<String> cataidList = new ArrayList<>();
            // The filter ids are read from this JSON literal; optString turns each numeric cataid
            // into its decimal string.
            JSONObject receiveParmas = new JSONObject("{\"cataidList\":[{\"cataid\":100000001},{\"cataid\":100000017}]}");
            JSONArray cataids = receiveParmas.optJSONArray("cataidList");
            for (int i = 0; i < cataids.length(); i++) {
                cataidList.add(cataids.optJSONObject(i).optString("cataid"));
            }
            // The collected id list is passed as the selector's filter, together with the ordinal
            // of the SPECIAL_CHAPTER open mode.
            Intent intent = ResourceSelectorFragment.createIntentWithFilters(activity, ResourceSelectorFragment.OPEN_MODE.SPECIAL_CHAPTER.ordinal(), false, cataidList, null, 0, false);
            ChildrenSelector.getInstance().setLoadListener(childrenListener);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
