/*
 * Runs the UI around the create-new-group request. onPreExecute shows the loading view, and
 * onPostExecute hides it, returns early if the activity is destroyed, and toasts the Response
 * message. On success it reloads the group list, sets RESULT_OK with the createGropuSuccess flag,
 * fills the returned Group with the current user as creator and one member, copies the picked logo
 * into the cache, finishes and opens NewGroupInfoActivity with the group and department id.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Response;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.io.File;

class CreateNewGroupTask extends BaseAsyncTask {

    final CreateNewGroupActivity activity;

    CreateNewGroupTask(CreateNewGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.creatingText.setText(R.string.creating_group);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object object) {
        activity.loadingView.setVisibility(View.GONE);

        // The early return keeps a destroyed activity from being used; hiding the loading view
        // above still runs.
        if (activity.lifecycleHelper.isDestroyed()) {
            return;
        }

        Response result = (Response) object;
        ToastUtils.showText(activity.context, result.getMsg());

        if (result.isResult()) {

            // REFRESH mode reloads the group list, with this activity passed to the manager.
            GroupManager.getInstance(activity.context).loadGroupList(activity, GroupManager.LoadMode.REFRESH);
            Group g = (Group) result.getData();

            Intent intent = new Intent();
            intent.putExtra("createGropuSuccess", true);
            // setResult must come before finish() for the caller to receive the success flag.
            activity.setResult(Activity.RESULT_OK, intent);

            g.setCreaterId(activity.currentUser.getId());
            g.setMem_count(1);
            g.setStatus_join(0);
            g.setCreateRealName(activity.currentUser.getRealName());

            Bundle bundle = new Bundle();
            bundle.putParcelable("groupInfo", g);

            String outPath = null;
            if (g.getLogo_img() != null) {
                outPath = FileNameUtils.getLocalPath(g.getLogo_img()
                        .getLitimg());
            }

            // The copy needs both a server logo path and a locally picked file; otherwise the
            // cache is left as it is.
            if (outPath != null && activity.logoPath != null) {
                CreateNewGroupActivity.copyFile(new File(activity.logoPath),
                        new File(outPath));
            }

            // The screen finishes before the info screen is started; startActivity and the
            // transition below still run on this finishing activity.
            activity.finish();

            Intent it = new Intent(activity.context,
                    NewGroupInfoActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("groupInfo", g);
            // deptId is passed through from the activity unchanged.
            b.putString("deptId",
                    activity.deptId);
            it.putExtra("data", b);
            activity.startActivity(it);

            activity.overridePendingTransition(io.vov.vitamio.R.anim.hold,
                    io.vov.vitamio.R.anim.alpha_out);
        }

    }
}
