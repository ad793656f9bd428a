/*
 * Background loading step for the selector. It reads the logged-in user's stored resources in
 * order and keeps those whose catalog id is among the fragment's supported types. In select mode,
 * resources with catalog id "100000019" must also match one of the supported suffixes. The
 * filtered list becomes the loader result with status 1.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourceFilterLoadingListener implements DataLoader.OnLoadingListener {
    final ResourceSelectorFragment.LocalLoaderCallbacks owner;
    final Context context;

    ResourceFilterLoadingListener(ResourceSelectorFragment.LocalLoaderCallbacks owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onLoadingInBackground(DataLoader loader, Result result) {
        LoginManager loginManager = LoginManager.getInstance(context);
        UserInfo user = loginManager.getLoginUser();
        List<Resource> all = ResourceDao.getInstance(context).listResourcesOrdered(user.getId(), user.getUnitId());
        List<Resource> filtered = new ArrayList<Resource>();
        for (Resource r : all) {
            boolean match = ResourceUtils2.containsExact(r.getCataid(), owner.fragment.supportTypes);
            // The suffix check can only narrow an existing type match, never add one. For example,
            // in select mode a "100000019" resource of a supported type but an unlisted suffix is
            // dropped.
            if (owner.fragment.isSelectMode()
                    && StringUtils.isEqual(r.getCataid(), "100000019")) {
                match = match && ResourceUtils2.matchesSuffix(r, owner.fragment.supportExpNames);
            }
            if (match) {
                filtered.add(r);
            }
        }
        result.setData(filtered);
        // The DAO's list is cleared after filtering; filtered keeps its own references to the kept
        // items.
        all.clear();
        result.setStatus(1);
    }
}
