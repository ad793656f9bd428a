/*
 * Two forwarding methods: setTaskListener sets the ResourceListTask callback and executeTask
 * starts the task with the given URLs, exactly as the parent does.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.task.TaskCallback;

/**
 * Loads one page of recommended resources: the resource list task under the names the
 * subscription folder uses.
 */
public class ResourceDataTask extends ResourceListTask {

    public void setTaskListener(TaskCallback listener) {
        setCallback(listener);
    }

    public void executeTask(String[] urls) {
        execute(urls);
    }
}
