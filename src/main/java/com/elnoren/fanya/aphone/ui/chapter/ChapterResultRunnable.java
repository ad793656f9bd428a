/*
 * UI-thread step after ChapterCheckThread. For an item below the top layer whose neighbouring
 * chapter is not unlocked, it shows and registers an alert and moves the second pager to page 1.
 * Otherwise it shows the chapter at the checked position.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.AlertDialog;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;

class ChapterResultRunnable implements Runnable
{
	final ChapterCheckThread thread;
	final boolean taskDone;
	
	ChapterResultRunnable(ChapterCheckThread thread, boolean done)
	{
		this.thread = thread;
		taskDone = done;
	}
	
	@Override
	public void run()
	{
		if (thread.knowledge.layer > 1 && !taskDone)
		{
			String message = thread.activity.hostActivity.getString(R.string.knowledge_is_task);
			
			AlertDialog.Builder b = new AlertDialog.Builder(thread.activity.getActivity());
			b.setTitle("提示");
			b.setMessage(message);
			b.setPositiveButton("确定", null);
			AlertDialog dlg = b.show();
			PopupManager.getInstance().register(dlg);
			
			thread.activity.pagerHost2.setCurrentPager(1);
		}
		else
		{
			thread.activity.showChapterAt(thread.position);
		}
	}
}
