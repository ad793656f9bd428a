/*
 * Opens the resource selector filtered to one category. courseCallback is registered on the shared
 * ChildrenSelector before launch so the choice made there comes back here. The callback turns the
 * chosen resources into JSON and replies to the page. release clears the listener so the singleton
 * stops holding this protocol. Because the listener lives on a singleton, only the protocol that
 * last called execute receives selections.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.EmptyChildrenLoadListener;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程: opens the resource shelf showing the user's courses to pick from; the page hears
 * {"selectInfo": the chosen courses' JSON}.
 */
public class SelectCourseProtocol extends JsProtocolBase {

    /**
     * The only type passed as a filter to the selector.
     */
    private static final String COURSE_CATAID = "100000002";

    private EmptyChildrenLoadListener courseCallback = new EmptyChildrenLoadListener() {
        @Override
        public void onResourcesLoaded(List<Resource> resources) {
            // A null or empty choice sends no reply, so the page hears nothing in that case.
            if (resources == null || resources.isEmpty()) {
                return;
            }
            try {
                JSONObject reply = new JSONObject();
                // The resources are serialized as a new ArrayList, whatever list type the selector
                // handed in.
                reply.put("selectInfo", JsonHelper.getInstance().toJson(new ArrayList<Resource>(resources)));
                replyToBridge(reply.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SelectCourseProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SELECT_COURSE";
    }

    @Override
    public void execute(String data) {
        List<String> types = new ArrayList<String>();
        types.add(COURSE_CATAID);
        Intent intent = ResourceSelectorFragment.createIntentWithFilters(activity,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), false, types, null, 0, false);
        // The listener is set before the screen starts, so it is in place by the time the selector
        // reports.
        ChildrenSelector.getInstance().setListener(courseCallback);
        activity.startActivity(intent);
    }

    @Override
    public void release() {
        // Clears the singleton's listener before the base release, so a late selection no longer
        // calls into this protocol.
        ChildrenSelector.getInstance().setListener(null);
        super.release();
    }
}
