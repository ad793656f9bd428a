/*
 * Handles the collect action on a resource in HisSubscripeFragment. After a real-name check, it
 * asks the user for a target folder, then stores the resource locally and hands it to the cloud
 * service.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.StringUtils;

class ResourceMoveListener implements ResourceListAdapter.ItemActionListener {
	final HisSubscripeFragment fragment;

	ResourceMoveListener(HisSubscripeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {

	}


	@Override
	public void onOpenShared() {
		
	}

	@Override
	public void onEdit(int position, Resource resource) {

	}

	@Override
	public void onMove(int position, Resource resource) {

	}

	@Override
	public void onDelete(int position, Resource resource) {

	}

	@Override
	public void onCollect(final Resource resource) {
		UserInfo userInfo = LoginManager.getInstance(fragment.activity).getUserInfo();
		// With login state 1 and an empty real name, the user is sent to complete the name, and
		// the collect stops here.
		if (userInfo.getLoginState() == 1 && StringUtils.isEmpty(userInfo.getRealName())) {
			Intent intent	 = new Intent(fragment.activity, CompleteUserNameActivity.class);
			fragment.activity.startActivity(intent);
			return ;
		}
		// Reset first, so the picker is always opened with -1, whatever folder the resource was
		// in.
		resource.setCfid(-1);
		final FolderPickerDialog folderPicker = new FolderPickerDialog(fragment.getActivity());
		folderPicker.setFolderSelectedListener(new FolderMoveDialog.FolderSelectedListener() {
			@Override
			public void onSelectedFolderId(long folderId, Resource resource1) {
				// Updates the captured resource; resource1 is not read. Owner and unit are set
				// before the existence check because that check looks the resource up by owner,
				// unit, key and cataid.
				resource.setCfid(folderId);
				resource.setOwner(fragment.getCurrentUser().getId());
				resource.setUnitId(fragment.getCurrentUser().getUnitId());
				resource.setOrder(ResourceDao.getInstance(fragment.activity).getFirstNonTopOrder());
				LoadingManager.getInstance().setMode(1);
				// Only a resource not already stored is inserted, and only a successful insert
				// saves the time and refreshes the list. The cloud service below gets the resource
				// either way.
				if (!ResourceDao.getInstance(fragment.activity).existsResource(resource.getOwner(),
						resource.getUnitId(), resource.getKey(), resource.getCataid())) {
					if (ResourceDao.getInstance(fragment.activity).insertResource(resource)) {
						RssPrefs.saveTime(fragment.activity, System.currentTimeMillis());
						fragment.adapter.notifyDataSetChanged();
					}
				}
				if (fragment.cloudService != null) {
					fragment.cloudService.addResource(resource);
				}
			}
		});
		folderPicker.show(resource.getCfid());
	}

	@Override
	public void onPublish(int position, Resource resource) {

	}

	@Override
	public void onStick(Resource resource) {

	}
}
