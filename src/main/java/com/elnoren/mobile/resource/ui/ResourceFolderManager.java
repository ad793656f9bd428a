/*
 * Keeps a process-wide cache of a user's subscribed resources and builds a folder tree from it.
 * fetchResources downloads the flat list, swaps it into resources under the instance lock, and
 * starts a background rebuild. rebuildTree gathers the folder-type resources and hangs each under
 * the folder whose FolderInfo cfid equals its resource cfid, starting from a hidden root. It also
 * records each folder's count of direct non-folder resources. findFolder and countResources walk
 * the finished tree breadth-first, and clear empties the cache and drops the singleton.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Folder;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceApi;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 解析一维资源数组到多维文件夹树
 */
public class ResourceFolderManager {
    /**
     * Created lazily by getInstance and set back to null by clear, so the first getInstance after
     * clear builds a new, empty manager.
     */
    private static ResourceFolderManager instance;
    private Handler handler = new Handler();
    // 原始数据
    ArrayList<Resource> resources = new ArrayList<>();
    /**
     * Hidden root whose FolderInfo cfid is -1, so folder resources with cfid -1 become top-level;
     * it is replaced only when rebuildTree finishes.
     */
    private Folder rootFolder = createRootFolder();  // 根文件夹



    // 所有文件夹列表
    private List<Folder> folders = new ArrayList<>();

    ResourcesListener listener;

    private ResourceFolderManager() {
    }

    public static ResourceFolderManager getInstance() {
        if (instance == null) {
            instance = new ResourceFolderManager();
        }
        return instance;
    }

    public void fetchResources(String topSign, String sign, final Context context) {
        final UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
        ResourceApi resourceApi = new ResourceApi(userInfo);
        BaseAsyncTask resourceTask = new BaseAsyncTask() {
            @Override
            public void onPostExecute(Object result) {
                // A null result skips both the cache update and the listener. A non-null result
                // reaches the listener even when getResult() is not 1, and in that case the cache
                // and tree stay as they were.
                if (result != null) {
                    TMsgList<Resource> list = (TMsgList<Resource>) result;
                    if (list.getResult() == 1 && list.getMsg() != null) {
                        List<Resource> tempList = copyResources(list.getMsg());
                        synchronized (ResourceFolderManager.this) {
                            resources.clear();
                            resources.addAll(tempList);   // 缓存原始资源列表
                        }

                        // The message list is refilled with the same elements it had. The cache is
                        // a separate list, so later changes to one list do not affect the other.
                        list.getMsg().clear();
                        list.getMsg().addAll(tempList);
                        // This only starts the rebuild, so the listener below can run before the
                        // new tree exists.
                        startRebuild(context);
                    }

                    if (listener != null) {
                        listener.onResourcesLoaded(list);
                    }
                }
            }
        };
        resourceApi.setTask(resourceTask);
        String url = UrlBuilder.subscribeByUidUrl(topSign, sign);
        resourceApi.execute(url);
    }

    /**
     * Shallow copy: a new list holding the same Resource objects.
     */
    private List<Resource> copyResources(List<Resource> origin) {
        List<Resource> resources = new ArrayList<>();
        resources.addAll(origin);
        return resources;
    }


    /**
     * The tree is rebuilt on a new thread, so findFolder and countResources see the old tree (an
     * empty root before the first) until rebuildTree returns, and then the new one whole.
     */
    private void startRebuild(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                rebuildTree(context);
            }
        });
        thread.start();
    }

    /**
     * Synchronized on the instance, the same lock fetchResources takes, so the resources list
     * cannot be swapped while folders are being collected and linked.
     */
    synchronized final void rebuildTree(Context context) {
        // 创建隐藏的根文件夹
        Folder root = createRootFolder();

        // 查找出所有文件夹
        collectFolders();

        // 添加子文件夹
        buildFolderTree(context, root);
        rootFolder = root;
    }

    // 递归添加子文件夹
    private void buildFolderTree(Context context, Folder folder) {
        // Depth-first: first links this folder's direct children, then recurses into each of them.
        addChildFolders(context, folder);
        List<Folder> childFolders = folder.getSubList();
        if (childFolders != null && !childFolders.isEmpty()) {
            for (Folder childFolder : folder.getSubList()) {
                buildFolderTree(context, childFolder);
            }
        }
    }

    private void addChildFolders(Context context, Folder folder) {
        for (Folder child : folders) {
            // 找到子文件夹
            if (child.getResource().getCfid() == folder.getFolderInfo().getCfid()) {
                List<Resource> childResources = listFolderResources(context, child);
                // resourceCount holds only this folder's own non-folder resources; countResources
                // adds the subfolders' counts when asked.
                child.setResourceCount(childResources.size());
                // The subList is created only when a first child is found, so a leaf keeps a null
                // subList; readers check for null as well as empty.
                if (folder.getSubList() == null) {
                    folder.setSubList(new ArrayList<Folder>());
                }
                folder.getSubList().add(child);
            }
        }
    }

    // 查找所有文件夹
    private void collectFolders() {
        // A new list on each rebuild, so Folder objects and their subLists from an earlier rebuild
        // do not carry over.
        folders = new ArrayList<>();
        for (Resource resource : resources) {
            // Only resources whose cataid equals this value become folders; listFolderResources
            // skips the same value so folders are never counted as contents.
            if (StringUtils.isSame(resource.getCataid(), "100000017")) {
                Folder folder = new Folder();
                folder.setResource(resource);
                FolderInfo folderInfo = ResourceUtils.toFolderInfo(resource);
                folder.setFolderInfo(folderInfo);
                folders.add(folder);
            }
        }
    }

    // 获取文件夹下的文章
    private  List<Resource> listFolderResources(Context context, Folder folder) {
        List<Resource> result = new ArrayList<>();
        if (resources != null && !resources.isEmpty()) {
            for (Resource res : resources) {
                if (StringUtils.isSame(res.getCataid(), "100000017")) {
                    continue;  // 过滤掉文件夹
                }
                // Matches on the folder's FolderInfo cfid, the same key addChildFolders uses to
                // find subfolders.
                if (res.getCfid() == folder.getFolderInfo().getCfid()) {
                    result.add(res);
                }
            }
        }
        return result;
    }

    private Folder createRootFolder() {
        Folder rootFolder = new Folder();
        FolderInfo fi = new FolderInfo();
        Resource r = new Resource();
        r.setCfid(-2);
        rootFolder.setResource(r);
        // The root never enters folders, so its resource cfid is never compared; its FolderInfo
        // cfid of -1 is what top-level folders match.
        fi.setCfid(-1);
        rootFolder.setFolderInfo(fi);
        return rootFolder;
    }


    // 根据cfid查找文件夹
    public Folder findFolder(Folder parent, long cfid) {
        // Breadth-first from parent; returns the first folder whose FolderInfo cfid equals cfid,
        // or null if none does. parent must be non-null, because ArrayDeque rejects null elements.
        Folder found = null;
        Queue<Folder> queue = new ArrayDeque<>();
        queue.add(parent);
        while (queue.size() != 0) {
            Folder folder = queue.poll();  // 取出队列头部的元素，同时删除
            if (folder.getFolderInfo().getCfid() == cfid) {
                found = folder;
                break;
            } else if (folder.getSubList() != null && !folder.getSubList().isEmpty()) {
                for (Folder f : folder.getSubList()) {
                    queue.add(f);
                }
            }
        }

        return found;
    }

    /**
     * Example: folder A with resourceCount 1 and a child B with resourceCount 2 gives
     * countResources(A's cfid) = 3; a cfid not in the tree gives 0.
     */
    public int countResources(long cfid) {
        int count = 0;
        Folder folder = findFolder(rootFolder, cfid);
        if (folder != null) {
            Queue<Folder> queue = new ArrayDeque<>();
            queue.add(folder);
            while (queue.size() != 0) {
                Folder f = queue.poll();  // 取出队列头部的元素，同时删除
                count += f.getResourceCount();
                if (f.getSubList() != null && !f.getSubList().isEmpty()) {
                    for (Folder cf : f.getSubList()) {
                        queue.add(cf);
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns the live cached list, not a copy; clear empties it and each successful fetch refills
     * it in place.
     */
    public ArrayList<Resource> getResources() {
        return resources;
    }

    public void clear() {
        synchronized (this) {
            if (resources != null && !resources.isEmpty()) {
                resources.clear();
            }
        }
        // Callers still holding the old instance keep using it; only later getInstance calls get a
        // new manager.
        instance = null;   // 销毁实例
    }

    public interface ResourcesListener {
        void onResourcesLoaded(TMsgList<Resource> result);
    }

    public void setListener(ResourcesListener listener) {
        this.listener = listener;
    }
}
