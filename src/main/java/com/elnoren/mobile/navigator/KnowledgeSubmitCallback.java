/*
 * Listener registered by openChapterResourceSelector that turns the chapter items picked in the
 * selector into a JSON string for the caller. Only onChildrenSelected does anything; resource
 * selections are ignored.
 */
package com.elnoren.mobile.navigator;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class KnowledgeSubmitCallback implements ChildrenSelector.ChildrenLoadListener {
    final AppNavigatorImpl navigator;
    final TeacherCourseFragment.StringResultListener callback;

    KnowledgeSubmitCallback(AppNavigatorImpl appNavigator, TeacherCourseFragment.StringResultListener callback) {
        this.navigator = appNavigator;
        this.callback = callback;
    }

    @Override
    public void onResourcesSelected(List<Resource> resources) {

    }

    @Override
    public void onChildrenSelected(List<ChildrenBean> childrens, String ggtIdStr) {
        // A null or empty selection never calls the caller's listener.
        if (childrens != null && !childrens.isEmpty()) {
            try {
                JSONObject object = new JSONObject();
                // Example: ggtIdStr "g1" with children whose ids are a and b gives
                // {"ztid":"g1","knowledgeids":[a,b]}, with ids in list order.
                object.put("ztid", ggtIdStr);

                JSONArray array = new JSONArray();
                for (ChildrenBean children : childrens) {
                    array.put(children.getId());
                }
                object.put("knowledgeids", array);
                callback.onResult(object.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
