/*
 * UI-thread handler for a failed attachment download. It shows and registers an alert, removes the
 * attachment's object id from the shared downloadingTasks and deletes the partly written file if
 * present. It then shows only the row's download button again. MemoryErrorRunnable does the same
 * apart from its message.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;
import android.view.View;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;

class DownloadErrorRunnable implements Runnable
{
	final CourseDownloadAdapter.AttachmentViewHolder owner;
	
	DownloadErrorRunnable(final CourseDownloadAdapter.AttachmentViewHolder holder)
	{
		owner = holder;
	}
	
	@Override
	public void run() 
	{
		AlertDialog alert = new AlertDialog.Builder(owner.adapter.context)
		.setMessage("下载文件出错!")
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
