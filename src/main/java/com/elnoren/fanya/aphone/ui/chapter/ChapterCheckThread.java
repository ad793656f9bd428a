package com.elnoren.fanya.aphone.ui.chapter;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Knowledge;

class ChapterCheckThread extends Thread
{
	final ChapterFragment activity;
	final int position;
	final Knowledge knowledge;
	
	ChapterCheckThread(ChapterFragment activity, int position, Knowledge knowledge)
	{
		super();

		this.activity = activity;
		this.position = position;
		this.knowledge = knowledge;
	}
	
	@Override
	public void run()
	{	
		if (AppConfig.currentCourse != null)
		{
			String chapterId;
			// Moving forward checks the entry before the target, otherwise the one after; with
			// position 3 that is index 2 or index 4.
			if (activity.movingForward)
			{
				chapterId = AppConfig.currentCourse.chapterList.get(position - 1).id;
			}
			else
			{
				chapterId = AppConfig.currentCourse.chapterList.get(position + 1).id;
			}
			
			boolean taskDone = FanyaApi.isChapterUnlocked(activity.hostActivity, chapterId);
			if (!activity.isFinishing())
			{
				activity.getActivity().runOnUiThread(new ChapterResultRunnable(this, taskDone));
			}
		}
	}
}
