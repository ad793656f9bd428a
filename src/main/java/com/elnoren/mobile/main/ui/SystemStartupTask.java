/*
 * Holds the Logo it was built with and, when the task runner runs the job, calls Logo.initServices
 * on it.
 */
package com.elnoren.mobile.main.ui;

import com.fanzhou.task.TaskRunner;

/**
 * Start-up work: starts the app's services (video, default shelf book, chat groups) off the
 * main thread.
 */
class SystemStartupTask implements TaskRunner.Job {
    final Logo logo;

    SystemStartupTask(Logo logo) {
        this.logo = logo;
    }

    @Override
    public void run() {
        logo.initServices();
    }
}
