package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.android.common.utils.ClickUtils;

/**
 * Connects the folder list to the move dialog.
 */
class HomeMenuCallback implements FolderAdapter.FolderNavigationListener {
	final FolderMoveDialog menu;

	HomeMenuCallback(FolderMoveDialog menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(int position, Object object) {
		// Taps that come too fast are ignored, so one item is not selected twice.
		if (!ClickUtils.isFastClick()) {
			menu.selectItem(position);

			// In group mode a selection also closes the dialog.
			if (menu.groupMode) {
				menu.dismiss();
			}
		}
	}

	@Override
	public boolean isChecked(Resource resource) {
		return menu.isSelected(resource);
	}

	@Override
	public long getCurrentFolderId() {
		return menu.currentFolderId;
	}

	@Override
	public void onOpenFolder(Resource resource) {
		// The same fast-click guard applies when opening a folder.
		if (!ClickUtils.isFastClick()) {
			FolderInfo folder = ResourceUtils.getFolderInfo(resource);
			menu.setCurrentFolder(folder);
		}
	}

	@Override
	public boolean isEnabled(Resource resource) {
		// Excluded resources are shown as disabled.
		return !menu.isExcluded(resource);
	}
}
