/*
 * Downloads a URL to a local path in the background and reports success as a Boolean to a
 * TaskCallback. params[0] is the source URL and params[1] the destination path. The download goes
 * to a ".temp" file and is renamed into place on success, with up to three attempts; onPostExecute
 * hands the result to the listener once and then drops it.
 */
package com.elnoren.mobile;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;

import java.io.File;

public class FileCopyTask extends MyAsyncTask<String, Integer, Boolean> {

	private TaskCallback listener;

	@Override
	protected Boolean doInBackground(String... params) {
		String srcUrl = params[0];
		String destfilePath = params[1];
		// Null or empty arguments fail at once, before any existing file is touched.
		if (srcUrl == null || destfilePath == null || srcUrl.equals("") || destfilePath.equals("")){
			return false;
		}
		boolean res = copyWithRetry(srcUrl, destfilePath);
		if(res){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean copyWithRetry(String srcUrl, String destfilePath) {
		File temp = new File(destfilePath + ".temp");
        File file = new File(destfilePath); 
        boolean res = false;
        // The old destination is deleted first, so a failed download leaves no file at that path.
        if(file.exists()){
        	file.delete();
        }
		try {
			for (int i = 0; i < 3; i++) {
				long l = HttpRequestUtils.download(srcUrl, temp);
				// A return greater than zero, or exactly -3, counts as success and stops the
				// retries; anything else tries again, up to three times.
				if (l > 0 || l == -3) {
					temp.renameTo(file);
					res = true;
					break;
				}
			}
			if(!res){
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// Clearing the listener means the callback runs at most once per task.
		listener = null;
	}

	@Override
	public TaskCallback getListener() {
		return listener;
	}

	@Override
	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}
}
