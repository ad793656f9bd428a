/*
 * Ends UserRemarkActivity when the reload task finishes. It returns the remark as typed in
 * editName to the caller inside a bundle.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fanzhou.task.BaseAsyncTask;

/**
 * After the changes are saved and the groups reloaded, returns the new remark to the profile
 * ("args": "remark") and closes.
 */
class ReloadGroupsCallback extends BaseAsyncTask {

    final UserRemarkActivity activity;

    ReloadGroupsCallback(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        Bundle args = new Bundle();
        args.putString("remark", activity.editName.getText().toString());
        Intent data = new Intent();
        data.putExtra("args", args);
        activity.setResult(Activity.RESULT_OK, data);
        // setResult above runs before finish, so the caller receives the remark.
        activity.finish();
    }
}
