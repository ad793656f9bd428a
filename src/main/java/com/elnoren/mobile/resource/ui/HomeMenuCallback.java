/*
 * Navigation callback for the folder-move dialog. Item clicks select a row and, in group mode,
 * close the dialog. Next clicks descend into a folder. Navigability, disabled state and the
 * current folder id are all answered by the dialog.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.android.common.utils.ClickUtils;

class HomeMenuCallback implements FolderSelectAdapter.FolderNavigationListener {
	final FolderMoveDialog menu;

	HomeMenuCallback(FolderMoveDialog menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClicked(int position, Object object) {
		// Taps that ClickUtils flags as fast repeats are ignored, so a double tap selects only
		// once.
		if (!ClickUtils.isFastClick()) {
			menu.selectItem(position);

			if (menu.groupMode) {
				menu.dismiss();
			}
		}
	}

	@Override
	public boolean isNavigable(Resource resource) {
		return menu.canMoveInto(resource);
	}

	@Override
	public long getCurrentFolderId() {
		return menu.currentFolderId;
	}

	@Override
	public void onNextClicked(Resource resource) {
		if (!ClickUtils.isFastClick()) {
			// Descending converts the resource into a FolderInfo and makes it the dialog's current
			// folder.
			FolderInfo folder = ResourceUtils.getFolderInfo(resource);
			menu.setCurrentFolder(folder);
		}
	}

	@Override
	public boolean isDisabled(Resource resource) {
		// Folders the selection can't move into are shown as disabled.
		return !menu.isMoveAllowed(resource);
	}
}
