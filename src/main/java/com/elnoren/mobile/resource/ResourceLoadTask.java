/*
 * Loads the current user's resource list off the UI thread and hands it to an optional
 * TaskCallback. The first id picks the source. With no ids it reads the home list for the user's
 * unit. -1, -2 and -3 read the root, non-root and main lists. Any other value reads that folder.
 * Each further id appends that folder's resources. The listener receives pre-execute, progress and
 * result callbacks, and it is dropped after the result so it hears nothing more.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.HomeResourceDao;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class ResourceLoadTask extends
		MyAsyncTask<Long, List<Resource>, List<Resource>> {
	private Context context;
	private TaskCallback listener;
	
	public ResourceLoadTask(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		if(listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected List<Resource> doInBackground(Long... cfids) {
		List<Resource> resources = null;
		UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();		
		// A null or empty argument array is the home-screen case, which reads HomeResourceDao
		// instead of ResourceDao.
		if(cfids == null || cfids.length == 0) {
			
			resources = HomeResourceDao.getInstance(context)
					.listByUnit(userInfo.getId(), userInfo.getUnitId());
		} else {
			
			Long cfid = cfids[0];
			if(cfid == -1) {
				resources = ResourceDao.getInstance(context)
						.listRootResources(userInfo.getId(), userInfo.getUnitId());
				// Moves the first resource whose cataid is "0" to the front and keeps the rest in
				// order. For example, if it sits at index 3 it becomes index 0 and the old entries
				// 0 to 2 shift to 1 to 3.
				for (int i = 0; i < resources.size(); i++) {
					if (StringUtils.isEqual(resources.get(i).getCataid(),
							"0")) {
						if (i != 0) {
							resources.add(0, resources.remove(i));
						}
						break;
					}
				}
			} else if(cfid == -2) {
				resources = ResourceDao.getInstance(context).listNonRootResources(userInfo.getId(), userInfo.getUnitId());
			} else if (cfid == -3) {
				resources = ResourceDao.getInstance(context)
						.listMainResources(userInfo.getId(), userInfo.getUnitId());
			} else {
				resources = ResourceDao.getInstance(context).listFolderResourcesOrdered(
						userInfo.getId(), userInfo.getUnitId(), cfid);
			}
			// Only the first id chooses the mode. Ids from index 1 on always go to
			// listFolderResourcesOrdered, even when negative, and their results are appended in
			// argument order.
			if(cfids.length > 1) {
				for(int i=1; i<cfids.length; ++i) {
					List<Resource> others = ResourceDao.getInstance(context).listFolderResourcesOrdered(
							userInfo.getId(), userInfo.getUnitId(), cfids[i]);
					if(others != null) {
						resources.addAll(others);
					}
				}
			}
		}
		return resources;
	}

	@Override
	protected void onProgressUpdate(List<Resource>... progress) {
		// Progress that arrives after cancellation is dropped rather than forwarded.
		if (isCancelled() == true) {
			return;
		}
		if(listener != null) {
			listener.onUpdateProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(List<Resource> result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// Clearing the listener means a finished task holds no reference to its caller.
		listener = null;
	}
	
	public void start(Long[] cfids) {
		execute(cfids);
	}

	public void executeTask(Long[] cfids) {
		execute(cfids);
	}

	/** Whether the task has delivered its result. */
	public boolean isFinished() {
		return getStatus() == Status.FINISHED;
	}

	@Override
	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

}
