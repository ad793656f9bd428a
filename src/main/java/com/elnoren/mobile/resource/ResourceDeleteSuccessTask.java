/*
 * Posted only after the server confirms a delete: it shows loading status 1 and has
 * MyAndFriendsSubDataFragment refresh its resources using the task's context.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.webapp.ui.LoadingManager;

class ResourceDeleteSuccessTask implements Runnable {

    final ResourceDeleteTask task;

    ResourceDeleteSuccessTask(ResourceDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LoadingManager.getInstance().showStatus(1);
        MyAndFriendsSubDataFragment.refreshResources(task.context);
    }

}
