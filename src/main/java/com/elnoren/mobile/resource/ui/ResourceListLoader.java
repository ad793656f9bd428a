/*
 * Loads the resource list for the selector off the main thread. In normal mode it reads one
 * folder's entries straight from the resource store. In clean mode it reads every entry of the
 * logged-in user and rebuilds the folder tree under a synthetic root, keeping only entries whose
 * catalog id is in the supported list. It then prunes folders that hold no file passing the suffix
 * check and returns the root's children. filterSubResources must run before pruneUnmatched,
 * because pruning walks the parent links and child lists that the filter sets.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public class ResourceListLoader extends AsyncTaskLoader<List<Resource>> {

	private Context context;
	private Bundle args;

	public ResourceListLoader(Context context, Bundle args) {
		super(context);
		// Only the application context is kept, so a loader that outlives its screen holds no
		// activity.
		this.context = context.getApplicationContext();
		this.args = args;
	}

	@Override
	public List<Resource> loadInBackground() {
		return loadFolderResources();
	}

	public List<Resource> loadFolderResources() {
		// Missing bundle keys read as 0 and false, so an empty bundle loads folder 0 in normal
		// mode.
		long folderId = args.getLong("folderId");
		boolean cleanMode = args.getBoolean("cleanMode");
        ArrayList<String> supportsExpName = args.getStringArrayList("supportsExpName");
		String unitId;
		String uid;
		ArrayList<String> supports = args.getStringArrayList("supports");
		List<Resource> resources;
		if (!cleanMode) {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();			
			uid = userInfo.getId();
			unitId = userInfo.getUnitId();
			resources = ResourceDao.getInstance(context).listFolderResourcesOrdered(uid, unitId, folderId);
		} else {
			UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
			uid = userInfo.getId();
			unitId = userInfo.getUnitId();
			List<Resource> allResources; 
			allResources = ResourceDao.getInstance(context).listResourcesOrdered(uid, unitId);
			Resource rootResource = ResourceUtils2.createRootResource();
			filterSubResources(rootResource, allResources, supports, supportsExpName);
			pruneUnmatched(rootResource,supportsExpName);
			resources = rootResource.getSubResource();
		}
		
		return resources;
	}

	/**
	 * Builds one level of the tree, then recurses into kept folders. Every entry whose cfid equals
	 * this folder's id is removed from allResources, kept or not, so deeper calls scan a shrinking
	 * list and no entry is placed twice. An entry is kept when its catalog id is in supports, and
	 * catalog id 100000019 must also pass the suffix check. Only kept entries with catalog id
	 * 100000017 are descended into, so such a folder missing from supports hides its whole
	 * subtree.
	 */
	private void filterSubResources(Resource resource, List<Resource> allResources,
									List<String> supports,List<String> supportsExpName) {
		long cfid = ResourceUtils2.parseFolderInfo(resource).getCfid();
		List<Resource> subResources = new ArrayList<Resource>();
		Iterator<Resource> iter = allResources.iterator();
		while (iter.hasNext()) {
			Resource sub = iter.next();
			if (sub.getCfid() == cfid) {
				boolean matches = ResourceUtils2.containsExact(sub.getCataid(), supports);
                //根据支持的扩展名过滤
                if (StringUtils.isEqual(sub.getCataid(),"100000019") && matches){
                    matches = ResourceUtils2.matchesSuffix(sub,supportsExpName);
                }
				if (matches) {
					sub.setParent(resource);
					subResources.add(sub);
				}
				iter.remove();
			}
		}
		resource.setSubResource(subResources);
		
		for (Resource sub : subResources) {
			if(StringUtils.isEqual(sub.getCataid(), "100000017")) {
				filterSubResources(sub, allResources, supports,supportsExpName);
			}
		}
	}

	/**
	 * Walks the folders breadth first. A folder with a matching file anywhere below keeps its
	 * place, and its child folders are queued. A folder without one is removed from its parent's
	 * child list, found by equal catalog id and key, and its children are never visited. Example:
	 * the root holds folder A whose files all fail the suffix check and folder B with one passing
	 * file; A is removed, B stays, and B's child folders are checked next. If the root itself has
	 * no match, its child list becomes empty.
	 */
	private void pruneUnmatched(Resource rootResource, List<String> supportsExpName) {
        //广度优先遍历文件夹,把不含所支持文件的文件夹从其父文件夹中删除
        Queue<Resource> queue = new ArrayDeque<Resource>();
		queue.add(rootResource);
		while (queue.size() != 0) {
			Resource resource = queue.poll();
            boolean hasMatch = hasMatchingResource(resource, supportsExpName);
			if (hasMatch) {
				List<Resource> subResources = resource.getSubResource();
				if (subResources == null) {
					continue;
				}
				for (Resource sub : subResources) {
                    if (StringUtils.isEqual(sub.getCataid(), "100000017"))
                        queue.add(sub);
				}
                continue;
			}

            Resource parent = resource.getParent();
            if (parent == null) {/*当所有的文件都无法支持时,添加一个空的数组*/
                resource.setSubResource(new ArrayList<Resource>());
                continue;
            }

            List<Resource> sibling = parent.getSubResource();
            Iterator<Resource> iter = sibling.iterator();
            while (iter.hasNext()) {
                Resource s = iter.next();
                if (StringUtils.isEqual(s.getCataid(), resource.getCataid())
                        && StringUtils.isEqual(s.getKey(), resource.getKey())) {
                    iter.remove();
                    break;
                }

            }
        }
	}

	/**
	 * Searches the subtree breadth first and returns true at the first non-folder entry that
	 * passes matchesSuffix. Folders are queued instead of tested, and null or empty child lists
	 * are skipped, so a tree with no such file gives false.
	 */
	private boolean hasMatchingResource(Resource resource, List<String> supportsExpName) {
        Queue<Resource> queue = new ArrayDeque<Resource>();
		queue.add(resource);
		boolean match = false;
		while (queue.size() != 0) {
			Resource resultResource = queue.poll();
			List<Resource> subResources = resultResource.getSubResource();
			if (subResources == null || subResources.isEmpty()) {
				continue;
			}

			for (Resource sub : subResources) {
				if (StringUtils.isEqual(sub.getCataid(), "100000017")) {
					queue.add(sub);
					continue;
				} else {
                    match = ResourceUtils2.matchesSuffix(sub,supportsExpName);
					if (match) {
						break;
					}
				}
			}
            if (match)  /*发现匹配就直接跳出循环,避免无效的查找*/
                break;
		}
		return match;
	}

	@Override
	protected void onStartLoading() {
		// Every start forces a fresh load, so the store is re-read instead of an earlier result
		// being reused.
		forceLoad();
	}

}
