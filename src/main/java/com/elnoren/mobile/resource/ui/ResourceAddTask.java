/*
 * Handles the result of adding a resource from the move dialog. The wait view is shown before the
 * work starts and hidden afterwards, and the keyboard is toggled. A result type of 1 carries text
 * that is parsed into one resource, stamped with the logged-in user and unit, inserted if new, and
 * placed at position 1 of the dialog's list. Any other type carries a message that is shown as a
 * toast.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.util.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class ResourceAddTask extends BaseAsyncTask {
	final FolderMoveDialog owner;

	ResourceAddTask(FolderMoveDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onPreExecute() {
		owner.waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		owner.waitView.setVisibility(View.GONE);
		owner.toggleKeyboard(true);
		if (result != null) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			SparseArray<String> resultArray = (SparseArray) result;
			// Only the first entry is read: its key is the result type and its value is the
			// payload.
			int type = resultArray.keyAt(0);
			String xxt = resultArray.get(type);
			if (type == 1) {
				ResourceDao dao = ResourceDao
						.getInstance(owner.context);
				Resource singleResource = ResourceParser
						.parseSingleResource(xxt);
				if (singleResource != null) {
					UserInfo userInfo = LoginManager.getInstance(owner.context)
							.getUserInfo();
					// Owner and unit are set before the existence check because both are part of
					// the lookup.
					singleResource.setOwner(userInfo.getId());
					singleResource.setUnitId(userInfo.getUnitId());
					int maxOrder = dao.getFirstNonTopOrder();
					singleResource.setOrder(maxOrder);

					boolean exists = dao.existsResource(
							singleResource.getOwner(),
							singleResource.getUnitId(),
							singleResource.getKey(),
							singleResource.getCataid());
					if (!exists) {
						boolean success = dao
								.insertResource(singleResource);
						if (success) {
							// The add time is recorded only when the insert reports success.
							RssPrefs.saveAddTime(owner.context, System.currentTimeMillis());
						}
					}
					// The panel switch and list insert run even when the resource already existed
					// locally.
					owner.switchPanel(false);
					// Inserting at index 1 needs at least one item already in the list; the new
					// resource goes right after the first entry.
					owner.displayResources.add(1, singleResource);
					owner.folderAdapter.notifyDataSetChanged();
					// The optional callback lets the caller react to the addition;
					// SubscribeCallback uses it to trigger the fragment's RSS check.
					if (owner.actionCallback != null) {
						owner.actionCallback.onAction();
					}
				}
			} else {
				ToastUtils.showToast(owner.context, xxt);
			}
		}
	}

}
