/*
 * Turns resources, groups and notebooks into ResourceLog entries and hands them to worker threads
 * that save or update them. uploadGroup and uploadNoteBook wrap their object as JSON in a new
 * Resource and pass it to uploadResource. uploadResource serialises that resource into a
 * ResourceLog and calls syncLog, which starts a SaveLogTask; update and updateLog start an
 * UpdateLogTask instead. Every public entry point returns silently when the context is null or the
 * user is not logged in. The shared Handler lets the tasks post listener notifications back to one
 * thread.
 */
package com.elnoren.mobile.resourcelog;

import android.content.Context;
import android.os.Handler;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * 资料保存和修改排序
 *
 */
public class ResourceLogManager {

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static ResourceLogManager instance = new ResourceLogManager();
    /**
     * Built during static initialisation with no explicit Looper, so it posts to the looper of the
     * thread that loaded this class; both tasks post their callbacks through it.
     */
    Handler handler = new Handler();

    public static ResourceLogManager getInstance() {
        return instance;
    }

    public void syncLog(Context ctx, ResourceLog resourceLog) {
        // Entries with an empty cataid or empty resource JSON are dropped before any thread is
        // started.
        if (ctx == null || !LoginManager.getInstance(ctx).isLoggedIn() || StringUtils.isEmpty(resourceLog.getCataid()) || StringUtils.isEmpty(resourceLog.getResourceJson()))
            return;
        // The worker thread gets the application context rather than the caller's, which may be
        // short-lived.
        Context context = ctx.getApplicationContext();
        // Each call starts its own thread; the caller returns without waiting for the database
        // work.
        Thread thd = new Thread(
                new SaveLogTask(this, context, resourceLog));
        thd.start();
    }

    public void uploadResource(Context ctx, Resource resource) {
        if (ctx == null || !LoginManager.getInstance(ctx).isLoggedIn() || resource == null)
            return;
        if (StringUtils.isEmpty(resource.getCataid()) || StringUtils.isEmpty(resource.getContent()))
            return;
        // The log is filed under the logged-in user's id, which the tasks use for lookup, ordering
        // and trimming.
        UserInfo userInfo = LoginManager.getInstance(ctx).getUserInfo();
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setUserId(userInfo.getId());
        resourceLog.setCataid(resource.getCataid());
        resourceLog.setKey(resource.getKey());
        // Parent and child links are detached before serialising so the JSON holds only this
        // resource, not its surrounding tree.
        Resource parentResource = resource.getParent();
        List<Resource> subResource = resource.getSubResource();
        resource.setParent(null);
        resource.setSubResource(null);
        // comeFrom 为 2 的班级不记录日志
        if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
            Object object = resource.getContents();
            if (object instanceof Clazz && ((Clazz) object).comeFrom == 2) {
                // Links are put back before returning so the caller's resource is unchanged even
                // though no log is written.
                resource.setParent(parentResource);
                resource.setSubResource(subResource);
                return;
            }
        }
        resourceLog.setResourceJson(JsonHelper.getInstance().toJson(resource));
        // Restored only after toJson has run; restoring earlier would pull the parent and children
        // into the JSON.
        resource.setParent(parentResource);
        resource.setSubResource(subResource);
        resourceLog.setUpdateTime(System.currentTimeMillis());
        // syncLog repeats the login check and also rejects an empty cataid or JSON.
        syncLog(ctx, resourceLog);
    }

    public void uploadGroup(Context context, Group group) {
        if (context == null || group == null || !LoginManager.getInstance(context).isLoggedIn())
            return;
        Resource resource = new Resource();
        // An isFolder value of 0 selects one category id; any other value selects the other.
        if (group.getIsFolder() == 0)
            resource.setCataid("100000013");
        else
            resource.setCataid("100000024");
        resource.setKey(group.getId());
        Group parentGroup = group.getParent();
        List<Group> subGroups = group.getList();
        // The same detach, serialise and restore pattern as uploadResource, applied to the group's
        // parent and child list.
        group.setParent(null);
        group.setList(null);
        resource.setContent(JsonHelper.getInstance().toJson(group));
        group.setParent(parentGroup);
        group.setList(subGroups);
        // The group JSON becomes the resource content, which uploadResource then wraps inside the
        // resource JSON.
        uploadResource(context, resource);
    }

    /**
     * Plain delegate to updateLog.
     */
    public void update(Context ctx, ResourceLog resourceLog) {
        updateLog(ctx, resourceLog);
    }

    /**
     * Plain delegate to uploadGroup.
     */
    public void addGroupLog(Context context, Group group) {
        uploadGroup(context, group);
    }

    public void uploadNoteBook(Context context, NoteBook noteBook) {
        if (context == null || noteBook == null || !LoginManager.getInstance(context).isLoggedIn())
            return;
        Resource resource = new Resource();
        resource.setCataid("100000023");
        resource.setKey(noteBook.getCid());
        // The notebook is serialised whole, without detaching anything, and keyed by its cid.
        resource.setContent(JsonHelper.getInstance().toJson(noteBook));
        uploadResource(context, resource);
    }

    public void updateLog(Context ctx, ResourceLog resourceLog) {
        // Unlike syncLog, this path does not check cataid or JSON.
        if (ctx == null || resourceLog == null || !LoginManager.getInstance(ctx).isLoggedIn())
            return;
        Context context = ctx.getApplicationContext();
        Thread thd = new Thread(new UpdateLogTask(this, context, resourceLog));
        thd.start();
    }

}
