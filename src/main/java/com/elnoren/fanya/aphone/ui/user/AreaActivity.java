/*
 * Shows the list of areas as the first step of choosing a school. onCreate starts an AreaLoadTask
 * that calls FanyaApi.getAreaList in the background and passes the result to showAreas, which
 * stores it in areas for AreaAdapter. Choosing an area opens SchoolActivity with that Area under
 * "city". When that chain of pickers returns RESULT_OK, its intent, which carries the chosen site,
 * is passed straight back to this activity's caller and this activity finishes.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.task.BaseTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Area;

import java.util.List;

public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private BaseAdapter adapter = new AreaAdapter(this);
	private ProgressDialog progressDialog;
	private ListView listView;
	private AreaLoadTask loadTask;
	
	List<Area> areas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		startLoading();
	}
	
	private void startLoading() {
		// loadTask is non-null only while a load is pending, and showAreas resets it, so a new
		// load can start only after the previous one has ended.
		if (loadTask == null) {
			loadTask = new AreaLoadTask();
			loadTask.execute(new String[0]);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SchoolActivity.class);
		intent.putExtra("city", areas.get(position));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled school pick leaves the user on this list to choose another area.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class AreaLoadTask extends BaseTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return loadAreas((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showAreas((List<Area>) result);
		}

		protected List<Area> loadAreas(String... params) {
			List<Area> list = null;
			// Any exception is logged and turned into a null result, which showAreas reports with
			// an error toast.
			try {
				list = FanyaApi.getAreaList();
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
			return list;
		}

		@Override
		protected boolean onPreExecute() {
			boolean canStart = true;
			
			// canStart stays true only when the activity is not finishing, the task is not already
			// running and a network is available.
			if (isFinishing())
			{
				LogUtils.debug("isFinishing()");
				canStart = false;
			}
			else if (isRunning())
			{
				LogUtils.debug("isRunning");
				canStart = false;
			}
			else if (NetworkUtils.isNetworkAvailable(AreaActivity.this) == false)
			{
				LogUtils.debug("无网络");
				// Without a network the failure path runs at once: the dialog is dismissed,
				// loadTask is cleared so a later attempt can start, and the toast shows
				// error_network because the network check fails there too.
				showAreas(null);
				canStart = false;
			}
			else {
				progressDialog.show();
				PopupManager.getInstance().add(progressDialog);
			}
			
			return canStart;
		}

		protected void showAreas(List<Area> list) {
			// This runs on success, on failure and in the no-network case alike, so the dialog is
			// always dismissed and loadTask cleared before the result is looked at.
			progressDialog.dismiss();
			loadTask = null;
			
			if (list != null)
			{
				areas = list;
				adapter.notifyDataSetChanged();
			}
			else
			{
				LogUtils.debug("失败");
				if (isFinishing())
				{
					LogUtils.debug("isFinishing()");
				}
				else
				{
					// The network check picks the message: with a network, a null list means the
					// call failed and error_data is shown; without one, error_network is shown.
					Toast.makeText(AreaActivity.this, NetworkUtils.isNetworkAvailable(AreaActivity.this)?getString(R.string.error_data):getString(R.string.error_network), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
