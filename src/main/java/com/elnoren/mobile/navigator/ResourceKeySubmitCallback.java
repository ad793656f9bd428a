/*
 * Listener registered by openLocalResourceSelector that turns the selected resources into a JSON
 * array of {"id": key} objects for the caller. Only onResourcesSelected does anything; chapter
 * selections are ignored.
 */
package com.elnoren.mobile.navigator;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ResourceKeySubmitCallback implements ChildrenSelector.ChildrenLoadListener {
    final AppNavigatorImpl navigator;
    final TeacherCourseFragment.StringResultListener callback;

    ResourceKeySubmitCallback(AppNavigatorImpl appNavigator, TeacherCourseFragment.StringResultListener callback) {
        this.navigator = appNavigator;
        this.callback = callback;
    }

    @Override
    public void onResourcesSelected(List<Resource> resources) {
        // The list must be non-null; an empty list never calls the caller's listener.
        if (!resources.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (Resource resource : resources) {
                    JSONObject object = new JSONObject();
                    String key = resource.getKey();
                    // Resources with an empty key are skipped, and a "mooc_" prefix is removed:
                    // "mooc_123" gives {"id":"123"}, while "abc" stays {"id":"abc"}.
                    if (!StringUtils.isEmpty(key)) {
                        if (key.startsWith("mooc_")) {
                            key = key.substring("mooc_".length());
                        }
                        object.put("id", key);
                        array.put(object);
                    }
                }
                // If every key was empty, the caller still receives "[]".
                callback.onResult(array.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onChildrenSelected(List<ChildrenBean> childrens, String ggtIdStr) {
    }
}
