/*
 * Runs as a TaskRunner job and fills the launcher's userInfo and unitInfo fields from the
 * LoginManager, so those fields hold data only after the job has run.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.task.TaskRunner;

/**
 * Start-up work: reads the signed-in user and unit from the store (off the main thread) for the
 * launcher.
 */
class CurrentUserTask implements TaskRunner.Job {
    final Logo logo;

    CurrentUserTask(Logo logo) {
        this.logo = logo;
    }

    @Override
    public void run() {
        // Uses the application context, so the manager is never handed the launcher screen itself.
        LoginManager loginManager = LoginManager.getInstance(logo.getApplicationContext());
        logo.userInfo = loginManager.getUserInfo();
        logo.unitInfo = loginManager.getUnitInfo();
    }
}
