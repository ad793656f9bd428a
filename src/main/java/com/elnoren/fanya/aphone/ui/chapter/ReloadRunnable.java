/*
 * Runnable that calls showOnlyOneClientDialog on the poll thread's chapter fragment.
 */
package com.elnoren.fanya.aphone.ui.chapter;

class ReloadRunnable implements Runnable
{
	final ChapterFragment.PollThread target;
	
	ReloadRunnable(ChapterFragment.PollThread thread)
	{
		target = thread;
	}
	
	@Override
	public void run()
	{
		target.chapterFragment.showOnlyOneClientDialog();
	}
}
