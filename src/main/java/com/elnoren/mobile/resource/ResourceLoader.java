/*
 * Refreshes the user's subscribed resources from the server and mirrors them into local storage.
 * It also records the app, feed and column-control data those resources imply.
 * loadResourcesForSource fetches and parses the server list through ResourceParser, reading the
 * local copy as a fallback. On success it rewrites the user's rows in ResourceDao under a
 * class-wide lock. It then adds any missing AppInfo and RssCollectionsInfo records and merges
 * ResControl records through saveResControls. Local mode leaves the server URL empty, so loads
 * fall back to HomeResourceDao data.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.app.db.AppInfoDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.HomeResourceDao;
import com.elnoren.mobile.resource.database.ResControlDao;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.elnoren.mobile.rss.database.RssCollectionDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResourceLoader {

    private boolean loading = false;

    private boolean localMode = false;

    public List<Resource> loadResources(Context context) {
        return loadResourcesForSource(context, "0");
    }

    public List<Resource> loadResourcesForSource(Context context, String source) {
        // 从服务器获取更新后的订阅资源
        List<Resource> resources = new ArrayList<Resource>();
        List<ResControl> controls = new ArrayList<ResControl>();

        LoginManager loginManager = LoginManager.getInstance(context);
        UserInfo userInfo = loginManager.getUserInfo();
        int result = loadResourcesFromServer(context, resources, controls, loginManager.isGuest());
        // The local list is read before the server result is checked because it is the return
        // value whenever the fetch or parse yields 0.
        List<Resource> realResources = queryLocalResources(context, userInfo.getUnitId(), userInfo.getId());
        // 如果result=0，表示本次获取失败
        if (result == 0) {
            return realResources;
        }
        // The order is 1-based and follows the parsed server order, so the first parsed resource
        // gets order 1. Every entry is stamped with the current user and unit before it is stored.
        for (int i = 0; i < resources.size(); i++) {
            Resource r = resources.get(i);
            r.setOrder(i + 1);
            r.setOwner(userInfo.getId());
            r.setUnitId(userInfo.getUnitId());
        }
        // Locking on the class, not the instance, stops two loaders from interleaving the delete
        // and insert of the same user's rows.
        synchronized (ResourceLoader.class) {
            loading = true;
            ResourceDao dao = ResourceDao.getInstance(context);
            // Deleting the user's unit rows first makes the insert a full replacement rather than
            // a merge.
            dao.deleteByUnit(userInfo.getId(), userInfo.getUnitId());
            dao.insertResources(resources);

            AppInfo info = null;
            AppInfoDao appDao = null;

            for (Resource r : resources) {
                if (ResourceCategories.isNavigableCata(r.getCataid())) {
                    Object obj = ResourceUtils.parseContent(r);
                    if (obj instanceof AppInfo) {
                        info = (AppInfo) obj;
                        appDao = AppInfoDao.getInstance(context, r.getCataid());
                        // Entries lacking an aid, owner or unit id are skipped, since those three
                        // fields form the existence key checked next.
                        if (StringUtils.isEmpty(info.getAid()) || StringUtils.isEmpty(info.getOwner())
                                || StringUtils.isEmpty(info.getUnitId()))
                            continue;
                        // Only records not already stored are inserted, so existing AppInfo rows
                        // for that category are never overwritten here.
                        if (!appDao.exists(info.getAid(), info.getOwner(), info.getUnitId())) {
                            appDao.insert(info);
                        }
                    }
                } else if (ResourceCategories.isMediaResource(r)) {
                    Object obj = ResourceUtils.parseContent(r);
                    if (obj instanceof RssCollectionsInfo) {
                        RssCollectionsInfo rci = (RssCollectionsInfo) obj;
                        if (StringUtils.isEmpty(rci.getSiteId()) || StringUtils.isEmpty(rci.getUnitId())
                                || StringUtils.isEmpty(rci.getOwner()))
                            continue;
                        // Feed collections are keyed by site, unit and owner, and an existing row
                        // is left unchanged.
                        if (!RssCollectionDao.getInstance(context).exists(rci.getSiteId(), rci.getUnitId(), rci.getOwner())) {
                            RssCollectionDao.getInstance(context).insert(rci);
                        }
                    }
                }
            }

            if (!controls.isEmpty()) { // 如果服务器返回了置顶或栏目控制信息，则更新本地存储
                saveResControls(context, controls);
            }
            // On success the freshly stored server list, with its new orders, is returned instead
            // of re-reading the database.
            realResources = resources;
        }
        return realResources;
    }

    public String syncResControls(Context context) {
        List<ResControl> controls = new ArrayList<ResControl>();
        int result = fetchResControls(controls);

        if (!controls.isEmpty()) { // 服务器返回了置顶或栏目控制信息时，更新本地存储
            saveResControls(context, controls);
        }
        // The parser's result code is returned as a decimal string, for example 1 becomes "1".
        return result + "";
    }

    /**
     * 获取用户的置顶和栏目控制信息
     *
     * @param controls 用户的置顶和栏目控制信息
     * @return 0 没取到数据； 1取到数据
     */
    public int fetchResControls(List<ResControl> controls) {
        int result = 0;
        String json = HttpRequestUtils.getContent(UrlBuilder.cataListUrl());
        result = ResourceParser.parseResourceListAndControls(json, null, controls);
        return result;
    }

    public int loadResourcesFromServer(Context context, List<Resource> resources, List<ResControl> controls,
                                       boolean guest) {
        int result = 0;
        String suburl = "";
        // In local mode suburl stays empty, so the check below returns 0 without any network
        // request.
        if (!localMode) {
            if (guest) {
                suburl = UrlBuilder.guestSubscribeListUrl();
            } else {
                suburl = UrlBuilder.subscribeUrl(null);
            }
        }
        Logger.d("loadResource url : " + suburl);
        if (StringUtils.isEmpty(suburl)) {
            return result;
        }
        // from server
        result = ResourceParser.parseResourceListAndControls(HttpRequestUtils.getContent(suburl, !guest), resources, controls);
        return result;
    }

    /**
     * 查询本地数据库中的订阅资源
     */
    public List<Resource> queryLocalResources(Context context, String unitId, String userId) {
        List<Resource> resources = null;
        // Local mode reads the home table, while normal mode reads ResourceDao sorted by the
        // stored order.
        if (localMode) {
            HomeResourceDao dao = HomeResourceDao.getInstance(context);
            resources = dao.listByUnit(userId, unitId);
        } else {
            ResourceDao dao = ResourceDao.getInstance(context);
            resources = dao.listResourcesByOrder(userId, unitId);
        }
        return resources;
    }

    /**
     * Reconciles stored controls with the server's list by cataid. This consumes the passed list:
     * matched entries are removed from it. For example, local {A, B} and server {B', C} updates B
     * only if B' differs, deletes A and inserts C.
     */
    private void saveResControls(Context context, List<ResControl> controls) {
        ResControlDao dao = ResControlDao.getInstance(context);
        List<ResControl> listControlsLocal = dao.listAll();
        String cataid;
        boolean existed = false;
        for (int i = 0; i < listControlsLocal.size(); i++) {
            existed = false;
            ResControl rc = listControlsLocal.get(i);
            for (int j = 0; j < controls.size(); j++) {
                ResControl newRc = controls.get(j);
                cataid = rc.getCataid();
                if (StringUtils.isEqual(cataid, newRc.getCataid())) {
                    // 该控制信息已存在于controls中，则删除该项。最后controls中存放的是需要往数据库插入的数据。
                    if (!newRc.equals(rc)) {// 如果新的控制信息与原来的不一致，则更新数据库中的信息
                        dao.updateControl(newRc);
                    }
                    // Removing the match leaves only server entries with no local counterpart, and
                    // those are inserted later.
                    controls.remove(j);
                    j--;
                    existed = true;
                    break;
                }
            }
            // A stored control whose cataid the server no longer returns is deleted.
            if (!existed) {// 控制信息不在返回的controls中
                dao.deleteByCataId(rc.getCataid());
            }
        }

        if (controls.size() > 0) { // 处理跟原来比较，新增的数据
            for (ResControl rc : controls) {
                // The existence check covers a server list that repeats a cataid: only the first
                // copy is matched above, and this prevents a second row for it.
                if (!dao.exists(rc.getCataid())) {
                    dao.insertControl(rc);
                }
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

}
