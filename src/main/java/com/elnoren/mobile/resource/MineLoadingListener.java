/*
 * Builds the recent-resource list in the loader's background step: the current user's top records
 * come first, then at most 20 non-top records, and stored records beyond 20 are trimmed. Each
 * record's JSON is turned into a Resource with the shared Gson, and records that cannot produce a
 * usable resource are dropped. The filtered list becomes the result's data, with status 1.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MineLoadingListener implements DataLoader.OnLoadingListener {
    final MineFragment fragment;

    MineLoadingListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.fanzhou.loader.support.DataLoader.OnLoadingListener
    public void onLoadingInBackground(DataLoader loader, Result result) {
        // When the activity is finishing, the result is left unchanged.
        if (!ImageDisplayUtil.isActivityFinishing(this.fragment.getActivity())) {
            UserInfo user = LoginManager.getInstance(loader.getContext()).getCurrentUser();
            ResourceLogDao dao = ResourceLogDao.getInstance(this.fragment.getActivity());
            List<ResourceLog> list = new ArrayList<>();
            list.addAll(dao.listTop(user.getId()));
            list.addAll(dao.listNonTopLimited(user.getId(), 20));
            dao.trimOverflow(user.getId(), 20);
            Gson gson = JsonHelper.getGson();
            Iterator<ResourceLog> iterator = list.iterator();
            while (iterator.hasNext()) {
                ResourceLog resourceLog = iterator.next();
                // A record must be non-null and have a non-blank cataid, key and resource JSON;
                // failing any of these removes it, and the iterator's remove keeps the walk valid
                // while deleting.
                if (resourceLog != null && !StringUtils.isBlank(resourceLog.getCataid()) && !StringUtils.isBlank(resourceLog.getKey()) && !StringUtils.isBlank(resourceLog.getResourceJson())) {
                    Resource res = gson.fromJson(resourceLog.getResourceJson(), Resource.class);
                    // A parse that yields null, or a resource without cataid or content, is
                    // removed as well; records that pass keep the parsed resource for later
                    // opening.
                    if (res == null || StringUtils.isBlank(res.getCataid()) || StringUtils.isBlank(res.getContent())) {
                        iterator.remove();
                    } else {
                        resourceLog.setResource(res);
                    }
                } else {
                    iterator.remove();
                }
            }
            result.setData(list);
            result.setStatus(1);
        }
    }
}
