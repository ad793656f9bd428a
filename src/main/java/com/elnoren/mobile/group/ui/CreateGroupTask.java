/*
 * Runs the UI around the create-group request. onPreExecute shows the loading view with the
 * creating text, and onPostExecute hides it, then acts on the Response only while the activity is
 * not destroyed. The response message is toasted whether or not the request succeeded. On success
 * the returned Group is cached, filled in with the current user as creator and a member count of
 * one, and handed back through finishWithGroup.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.Response;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.io.File;

/**
 * Creates a group with its first members. On success it caches the group, copies the chosen logo
 * into the cache and closes the screen, handing the group back.
 */
class CreateGroupTask extends BaseAsyncTask {

    final CreateGroupSuccessActivity activity;

    CreateGroupTask(CreateGroupSuccessActivity activity) {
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

        // Once the activity is destroyed nothing else is touched; the loading view is still hidden
        // first.
        if (!activity.lifecycleHelper.isDestroyed()) {
            Response result = (Response) object;
            ToastUtils.showText(activity.context, result.getMsg());
            if (result.isResult()) {
                Group g = (Group) result.getData();

                GroupCache.getInstance().add(g);


                g.setCreaterId(activity.currentUser.getId());
                g.setMem_count(1);
                g.setStatus_join(0);
                g.setCreateRealName(activity.currentUser.getRealName());

                Bundle bundle = new Bundle();
                bundle.putParcelable("groupInfo", g);

                String outPath = null;
                // The local cache path comes from the logo's small-image URL; with no logo,
                // outPath stays null and no copy is made.
                if (g.getLogo_img() != null) {
                    outPath = FileNameUtils.getLocalPath(g.getLogo_img()
                            .getLitimg());
                }

                // The copy runs only when both a server logo and a locally picked logo exist, so
                // the cache path for the server logo holds the picked image.
                if (outPath != null && activity.logoPath != null) {
                    CreateNewGroupActivity.copyFile(new File(activity.logoPath),
                            new File(outPath));
                }

                // The members went with the new group; the caller hears of it with the success flag.
                activity.createdGroup = g;
                activity.finishWithGroup();

                // The closing transition is replaced by the hold and alpha-out animations from the
                // vitamio resources.
                activity.overridePendingTransition(io.vov.vitamio.R.anim.hold,
                        io.vov.vitamio.R.anim.alpha_out);
            }
        }
    }
}
