/*
 * Callback for the chapter popup menu. It always dismisses the popup and ignores fast repeat
 * clicks, then maps "编辑" to the editor for the current knowledge item and "发放" to the discuss
 * screen.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.text.TextUtils;

import com.android.common.utils.ClickUtils;
import com.fanzhou.widget.PopupMenu;

class MenuSelectListener implements PopupMenu.ActionSheetCallback
{
	final ChapterFragment activity;
	final PopupMenu popup;
	
	MenuSelectListener(ChapterFragment activity, PopupMenu popup)
	{
		this.activity = activity;
		this.popup = popup;
	}
	
	@Override
	public void onActionSelected(String action) 
	{
		popup.dismiss();
		if (!ClickUtils.isFastClick())
		{
			if (TextUtils.equals(action, "编辑"))
			{
				activity.openEditor(activity.currentKnowledge);
			}
			else if (TextUtils.equals(action, "发放"))
			{
				activity.openDiscuss();
			}
		}
	}
}
