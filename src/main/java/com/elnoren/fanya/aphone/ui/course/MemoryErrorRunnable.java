/*
 * UI-thread handler for a download stopped by lack of space. It shows the "内存空间不足!" alert, then
 * does the same cleanup as DownloadErrorRunnable: it removes the object id from downloadingTasks,
 * deletes any partial file and puts the row back to its download button.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;
import android.view.View;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;

class MemoryErrorRunnable implements Runnable
{
	final CourseDownloadAdapter.AttachmentViewHolder owner;
	
	MemoryErrorRunnable(final CourseDownloadAdapter.AttachmentViewHolder holder)
	{
		owner = holder;
	}
	
	@Override
	public void run() 
	{
		AlertDialog alert = new AlertDialog.Builder(owner.adapter.context)
		.setMessage("内存空间不足!")
		.setPositiveButton(R.string.i_know, null)
		.create();
		alert.show();
		PopupManager.getInstance().register(alert);
		
		CourseDownloadAdapter.downloadingTasks.remove(owner.attachment.objectid);
		if(owner.file.exists())
		{
			owner.file.delete();
		}
		
		owner.actionViews.downloadButton.setVisibility(View.VISIBLE);
        owner.actionViews.progressView.setVisibility(View.GONE);
        owner.actionViews.statusView.setVisibility(View.GONE);
	}
}
