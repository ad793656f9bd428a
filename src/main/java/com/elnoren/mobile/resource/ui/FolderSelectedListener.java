/*
 * Applies a folder chosen in the move dialog to the fragment's selected resource. When a
 * different, valid folder id arrives, the resource takes that cfid and the first non-top order and
 * leaves the list at the stored position. It is then moved through the folder manager and saved to
 * the database. While the fragment is attached, it also toasts success, stamps both refresh times
 * and broadcasts a refresh. Finally, an action sheet runs with the move URL.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.util.ToastUtils;

class FolderSelectedListener implements FolderMoveDialog.FolderSelectedListener
{
	final MyAndFriendsSubDataFragment fragment;
	final int position;

	FolderSelectedListener(MyAndFriendsSubDataFragment fragment, int position)
	{
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void onSelectedFolderId(long cfid, Resource res)
	{
		// A cfid of -1, or the resource's current folder, means nothing changes: no move, save or
		// request happens.
		if (cfid != -1 && cfid != fragment.selectedResource.getCfid())
		{
			fragment.selectedResource.setCfid(cfid);
			int firstOrder = ResourceDao.getInstance(fragment.activity).getFirstNonTopOrder();
			fragment.selectedResource.setOrder(firstOrder);
			fragment.resourceList.remove(position);
			fragment.folderManager.moveResourceToFolder(fragment.loginHelper.getLoginUser(), fragment.resourceManager, cfid,
					fragment.selectedResource);
			fragment.selectedResource.setOrder(ResourceDao.getInstance(fragment.activity).getFirstNonTopOrder());
			ResourceDao.getInstance(fragment.activity).updateFolderAndOrder(fragment.selectedResource);
			if (fragment.isAdded())
			{
				ToastUtils.show(fragment.activity,"操作成功");
				RssPrefs.setLastRefreshTime(fragment.activity, System.currentTimeMillis());//设置强制刷新
				RssPrefs.setLastSyncTime(fragment.activity, System.currentTimeMillis());
				fragment.sendRefreshBroadcast();
			}
			ActionSheetDialog dialog = new ActionSheetDialog();
			dialog.setCancelable(true);
			String[] actionItems = new String[] { UrlBuilder.moveFolderUserSubsUrl(fragment.activity,
					cfid, fragment.selectedResource.getKey(), fragment.selectedResource.getCataid()) };
			dialog.execute(actionItems);
		}
	}
}
