/*
 * Runs FanyaApi.loadClazzInfo for the fragment's context and clazz off the UI thread, then on the
 * UI thread stops the pull-to-refresh before handing the result to the fragment.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.FanyaApi;
import com.fanzhou.loader.Result;

/**
 * Reloads the student's class (chapters and their job status) in the background, then shows it
 * and ends the list's pull-to-refresh.
 */
class ClazzUpdateTask extends AsyncTask<Void, Void, Result> {
	final StudentCourseFragment fragment;

	ClazzUpdateTask(StudentCourseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			result.setData(FanyaApi.loadClazzInfo(fragment.context, fragment.clazz));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		fragment.listView.onRefreshComplete();
		fragment.handleClazzResult(result);
	}
}
