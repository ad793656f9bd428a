/*
 * Acts on row actions in the subscription folder list. Collecting requires a logged-in user with a
 * real name, then opens a folder picker whose choice FolderSelectedListener2 stores. Deleting
 * removes the subscription from the local store and from the cloud service. Edit, move, refresh,
 * open-shared, stick and publish are accepted and do nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class ResourceOperationListener implements ResourceListAdapter.ItemActionListener {

	final SubscriptionFolderFragment fragment;
	
	ResourceOperationListener(SubscriptionFolderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCollect(Resource resource) {
		UserInfo userInfo = LoginManager.getInstance(fragment.activity).getUserInfo();
		// A user in login state 1 without a real name is sent to CompleteUserNameActivity and
		// nothing is collected; the collect has to be started again afterwards.
		if (userInfo.getLoginState() == 1
				&& StringUtils.isEmpty(userInfo.getRealName())) {
			Intent intent = new Intent(fragment.activity, CompleteUserNameActivity.class);
			fragment.activity.startActivity(intent);
			return;
		}
		// The cfid is set to -1 before the picker opens, and that value is also the picker's
		// starting folder. FolderSelectedListener2 later replaces it with the chosen id.
		resource.setCfid(-1);
		FolderPickerDialog dialog = new FolderPickerDialog(fragment.getActivity());
		dialog.setOnFolderSelectedListener(new FolderSelectedListener2(this, resource));
		dialog.showFolders(resource.getCfid());
	}

	@Override
	public void onEdit(int position, Resource resource) {
	}

	@Override
	public void onMove(int position, Resource resource) {
	}

	@Override
	public void onDelete(int position, Resource resource) {
		// The row is deleted by owner, unit id, key and catalog id, the same fields that identify
		// a duplicate when collecting.
		boolean success = ResourceDao.
				getInstance(fragment.activity).
				deleteByKey(resource.getOwner(), 
						resource.getUnitId(), 
						resource.getKey(), 
						resource.getCataid());

		// Only a successful local delete stamps the update time, shows the toast, redraws the list
		// and notifies LoadingManager. The cloud removal below runs whenever the binder is set,
		// whatever the local result.
		if (success) {
			RssPrefs.setUpdateTime(fragment.activity, System.currentTimeMillis());
			if (fragment.isAdded()) {
				ToastUtils.showTextRes(fragment.activity, R.string.cancel_subscription);
			}
			fragment.adapter.notifyDataSetChanged();
			LoadingManager.getInstance().notifyChange(1);
		}
		if (fragment.cloudServiceBinder != null) {
			fragment.cloudServiceBinder.removeResource(resource);
		}
	}

	@Override
	public void onRefresh() {
		// ignored
	}

	@Override
	public void onOpenShared() {
		// ignored
	}

	@Override
	public void onStick(Resource resource) {

	}

	@Override
	public void onPublish(int position, Resource resource) {

	}

}
