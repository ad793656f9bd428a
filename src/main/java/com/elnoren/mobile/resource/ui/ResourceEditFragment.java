/*
 * Screen for reordering and deleting the sub-columns of one folder. Rows reach resources through
 * ResourceListLoadTask; drops go through ResourceDropListener, which records the touched index
 * range in rangeStart and rangeEnd, and checkbox changes reach selectedResources through
 * ResourceSelectionListener. Pressing OK posts that range with its outer neighbours, and on
 * success deleteSelected runs the save task whose listener closes the activity. Deleting asks for
 * confirmation, posts the selected rows, then removes them locally and shifts the range to match.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.FolderUpdater;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceStore;
import com.elnoren.mobile.resource.ResourceSyncManager;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑父栏目（排序）的源栏目列表。
 */
public class ResourceEditFragment extends BaseFragment2 implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {

	public static final String CANCEL_CLASS_LIST = "CANCEL_CLASS_LIST";

	/**
	 * Separate loader ids let the callbacks and onCompleteInBackground tell the sort request from
	 * the delete request.
	 */
	private static final int DELETE_LOADER_ID = 64245;
	private static final int SORT_LOADER_ID = 65143;

	private DragSortListView listView;
	private View rootView;

	ArrayList<Resource> selectedResources = new ArrayList<Resource>();

	long folderId = -1L;
	private ResourceLoadTask folderLoader;

	FolderUpdater resourceDao;
	ResourceStore resourceManager;
	List<Resource> resources = new ArrayList<Resource>();
	ResourceListAdapter2 adapter;
	View waitView;
	private TextView titleView;
	Button leftButton;
	Button okButton;
	private Button selectAllButton;
	private TextView moveView;
	private TextView deleteView;
	private View editContainer;
	boolean changed;
	private long lastRssTime = 0;
	/**
	 * A value of 1 shows only pinned rows; any other value shows only unpinned rows, as
	 * ResourceListLoadTask filters them.
	 */
	int editMode; 

	/**
	 * Smallest and largest list index touched by drops; -1 until the first accepted drop, which
	 * saveOrder treats as nothing to send.
	 */
	int rangeStart = -1;
	int rangeEnd = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reuses a view that was already built, so inflating and wiring happen only the first
		// time.
		rootView = getView();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.resource_edit_layout, null);
			initViews(rootView);
		}
		// Detaches the reused view from its earlier parent, because a view that still has a parent
		// cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastRssTime = RssPrefs.getLastRssTime(activity);
		// Arguments are required; a missing bundle would throw here.
		Bundle bundle = getArguments();
		folderId = bundle.getLong("folderId", -1L);
		editMode = bundle.getInt("editMode", 0);
		resourceManager = ResourceStore.getInstance();
		resourceDao = new FolderUpdater(activity);
	}

	private void initViews(View rootView) {
		listView = (DragSortListView) rootView.findViewById(R.id.listView);

		titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		selectAllButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft2);
		selectAllButton.setText(activity.getString(R.string.bookCollections_SelectAll));
		selectAllButton.setTextColor(Color.parseColor("#0099FF"));
		selectAllButton.setOnClickListener(this);
		selectAllButton.setVisibility(View.VISIBLE);

		okButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
		okButton.setText(activity.getString(R.string.bookCollections_OK));
		okButton.setTextColor(Color.parseColor("#0099FF"));
		okButton.setOnClickListener(this);
		okButton.setVisibility(View.GONE);

		waitView = rootView.findViewById(R.id.vsWait);

		moveView = (TextView) rootView.findViewById(R.id.tvMove);
		deleteView = (TextView) rootView.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
		editContainer = rootView.findViewById(R.id.edit_container);

		titleView.setText(activity.getString(R.string.bookCollections_longclick));
		moveView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		// 编辑父栏目，目录同步完成后才能进行排序
		if(ResourceSyncManager.getInstance().isSyncDone(activity)){
			listView.setDropListener(new ResourceDropListener(this));
		}else{
			listView.setDragEnabled(false);
		}
		
		// Starts with the move and delete actions greyed out, since nothing is selected yet.
		updateButtons();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created after initViews and reads selection state from selectedResources
		// through ResourceSelectionListener.
		adapter = new ResourceListAdapter2(getActivity(), resources);
		adapter.setListener(new ResourceSelectionListener(this));
		listView.setAdapter(adapter);

		// Loads on every activity creation; ResourceListLoadTask replaces the list contents when
		// it finishes.
		loadFolderResources();
	}

	final void refreshSelectAllButton() {
		if (isAllSelected()) {
			selectAllButton.setText(activity
					.getString(R.string.bookCollections_canselSelectAll));
		} else {
			selectAllButton
					.setText(activity.getString(R.string.bookCollections_SelectAll));
		}
	}

	private void loadFolderResources() {
		ResourceLoadTask task = new ResourceLoadTask(getActivity());
		task.setListener(new ResourceListLoadTask(this));
		task.execute(new Long[]{Long.valueOf(folderId)});
	}

	private void toggleSelectAll() {
		// Clears the selection when every selectable row is selected; otherwise selects every row
		// whose cataid is not "0". Rows and buttons are refreshed in both cases.
		if (isAllSelected()) {
			selectedResources.clear();
		} else {
			selectedResources.clear();
			for (Resource res : resources) {
				if (!StringUtils.isEqual(res.getCataid(), "0")) {// cataid 为 0 的栏目不可选
					selectedResources.add(res);
				}
			}
		}
		adapter.notifyDataSetChanged();

		refreshSelectAllButton();
		updateButtons();
	}

	private boolean isAllSelected() {
		boolean result = true;
		// Equal sizes count as all selected without checking the members; otherwise the first
		// selectable row missing from the selection gives false. An empty list therefore counts as
		// all selected.
		if (selectedResources.size() != resources.size()) {
			for (Resource res : resources) {
				if (!StringUtils.isEqual(res.getCataid(), "0")) {// cataid 为 0 的栏目不可选
					if (!selectedResources.contains(res)) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.fanzhou.core.R.id.btnLeft) {
			getActivity().finish();
		} else if (id == com.fanzhou.core.R.id.btnLeft2) {
			toggleSelectAll();
		} else if (id == com.fanzhou.core.R.id.btnRight) {
			boolean isLoginSwitch = ResourceSyncManager.getInstance().isSyncDone(activity);
			// 如果目录同步完成才进行排序优化，如果未完成直接关闭
			if(isLoginSwitch){
				saveOrder();
			}else{
				getActivity().finish();
			}
		} else if (id == R.id.tvMove) {
			moveSelected();
		} else if (id == com.fanzhou.bookstore.R.id.tvDelete) {
			if (selectedResources.isEmpty()) {
				ToastUtils.show(activity, "没有选中任何文件");
			} else {
				// The request is sent only from the positive button; the negative one just
				// dismisses the dialog.
				final ConfirmDialog dialog = new ConfirmDialog(activity);
				dialog.setMessage(getString(R.string.something_xuexitong_isdelete, "(>﹏<)"));
				dialog.setNegativeButton(getString(R.string.something_xuexitong_cancle),
						new CancelClickListener3(this, dialog));
				dialog.setPositiveButton(getString(R.string.something_xuexitong_ok),
						new ConfirmClickListener2(this));
				dialog.show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Resource res = (Resource) parent.getItemAtPosition(position);
		// Rows with cataid "0" cannot be selected; for the bookshelf and download apps a toast
		// says so, and other such rows do nothing.
		if (StringUtils.isEqual(res.getCataid(), "0")) {
			AppInfo appInfo = ResourceUtils.getAppInfo(res);
			if(StringUtils.isEqual(appInfo.getAppId(),activity.getResources().getString(R.string.site_id_my_bookshelf))){
				ToastUtils.show(activity, "亲，书架只能参与排序哦！");
			}else if(StringUtils.isEqual(appInfo.getAppId(),activity.getResources().getString(R.string.site_id_my_download))){
				ToastUtils.show(activity, "亲，我的下载只能参与排序哦！");
			}
		} else {
			final CheckBox checkView = (CheckBox) view.findViewById(R.id.cb_check);
			// Only flips the checkbox; selectedResources is not changed here.
			checkView.setChecked(!checkView.isChecked());
		}
	}

	private void saveOrder() {
		// With nothing dragged or fewer than two rows there is nothing to reorder, so the screen
		// closes without a request.
		if (rangeStart < 0 || rangeEnd < 0 || resources.size() < 2) {
			getActivity().finish();
			return;
		}
		Resource upperNeighbor = null;
		// Neighbours are the rows just outside the range and are left out at the list ends; e.g.
		// six rows with range [2,4] send row 1 as upper, row 5 as lower and rows 2–4 as
		// channelList.
		if (rangeStart - 1 >= 0) {
			upperNeighbor = resources.get(rangeStart - 1);
		}
		Resource lowerNeighbor = null;
		if (rangeEnd + 1 < resources.size()) {
			lowerNeighbor = resources.get(rangeEnd + 1);
		}

		List<Resource> subList = new ArrayList<Resource>();
		// Copies the range out of the subList view of resources before serialising it.
		subList.addAll(resources.subList(rangeStart, rangeEnd + 1));

		try {
			MultipartEntity entity = new MultipartEntity();
			// cfid carries the folder id; each row is identified by its cataid and key.
			entity.addPart("cfid", new StringBody("" + folderId, Charset.forName("UTF-8")));
			if (upperNeighbor != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", upperNeighbor.getCataid());
				json.put("key", upperNeighbor.getKey());
				entity.addPart("upper", new StringBody(json.toString(), Charset.forName("UTF-8")));
			}
			if (lowerNeighbor != null) {
				JSONObject json = new JSONObject();
				json.put("cataid", lowerNeighbor.getCataid());
				json.put("key", lowerNeighbor.getKey());
				entity.addPart("lower", new StringBody(json.toString(), Charset.forName("UTF-8")));
			}
			JSONArray array = new JSONArray();
			for (Resource resource : subList) {
				JSONObject json = new JSONObject();
				json.put("cataid", resource.getCataid());
				json.put("key", resource.getKey());
				array.put(json);
			}
			entity.addPart("channelList", new StringBody(array.toString(), Charset.forName("UTF-8")));

			Bundle bundle = new Bundle();
			bundle.putString("apiUrl", UrlBuilder.moveSubscribeOrderUrl());
			waitView.setVisibility(View.VISIBLE);
			// initLoader starts the POST through OrderLoaderCallbacks; the wait view stays up
			// until handleOrderResult.
			getLoaderManager().initLoader(SORT_LOADER_ID, 
					bundle, new OrderLoaderCallbacks(entity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompleteInBackground(int loaderId, com.fanzhou.loader.Result result) {
		// Runs off the main thread; for the sort request it parses the result status, and the
		// delete request needs nothing here.
		if(isFinishing()){
			return ;
		}
		switch (loaderId) {
		case SORT_LOADER_ID :
			DataParser.parseResultStatus(activity, result);
			break;
		case DELETE_LOADER_ID :
			break;
		default :
			break;
		}
	}

	private void moveSelected() {
		if (selectedResources.isEmpty()) {
			ToastUtils.show(activity, "没有选中任何文件");
		} else {
			// The picker and the move listener get a copy, so later selection changes do not alter
			// the rows being moved.
			ArrayList<Resource> selectedResourcesCopy = new ArrayList<Resource>();
			selectedResourcesCopy.addAll(selectedResources);

			FolderPickerDialog dialog = new FolderPickerDialog(getActivity());
			dialog.setTitle(R.string.sub_moveToFolder);
			dialog.setOnFolderSelectedListener(new ResourceMoveListener2(this, selectedResourcesCopy));
			dialog.setActionCallback(new RefreshCallback2(this));
			// The picker opens on the folder of the first selected row.
			dialog.show(selectedResourcesCopy.get(0).getCfid(), -1L, false, true, selectedResourcesCopy);
		}
	}

	/**
	 * Posts one multipart entity to the folder-move URL in the background; failures are only
	 * logged and nothing is returned.
	 */
	class UploadTask2 extends AsyncTask<MultipartEntity, Void, Void> {
		@Override
		protected Void doInBackground(MultipartEntity... params) {
			try {
				HttpRequestUtils.post(UrlBuilder.moveFolderUserSubsVersionUrl(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Reloads only when the stored RSS time differs from the one last seen, then remembers the new
	 * value.
	 */
	final void refreshIfRssChanged() {
		long rssTime = RssPrefs.getLastRssTime(activity);
		if (rssTime != lastRssTime) {
			loadResources();
			lastRssTime = rssTime;
		}
	}

	private void loadResources() {
		// A new load starts only if none exists or the previous one finished or was cancelled, so
		// repeated calls never run two loads at once.
		if (folderLoader == null || folderLoader.getStatus() == AsyncTask.Status.FINISHED
				|| folderLoader.isCancelled()) {
			folderLoader = new ResourceLoadTask(activity);
			folderLoader.setListener(new ResourceLoadTask2(this));
			folderLoader.execute(new Long[]{Long.valueOf(folderId)});
		}
	}

	/**
	 * Runs ResourceSaveTask through a TaskRunner; FinishAfterTask closes the activity afterwards.
	 */
	final void deleteSelected() {
		Context context = getActivity().getApplicationContext();

		// The back button stays disabled until FinishAfterTask re-enables it.
		leftButton.setEnabled(false);

		TaskRunner runner = new TaskRunner();
		runner.setTask(new ResourceSaveTask(this, context));
		runner.setListener(new FinishAfterTask(this));
		runner.execute(new Void[0]);
	}

	final void submitDelete() {
		// Serialises each selected row as cataid and key; an empty selection gives an empty array
		// and no request is sent.
		JSONArray array = new JSONArray();
		try {
			for (Resource res : selectedResources) {
				JSONObject json = new JSONObject();
				json.put("cataid", res.getCataid());
				json.put("key", res.getKey());
				array.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (array.length() != 0) {
			// The delete URL is built for the logged-in user's id.
			String url = UrlBuilder.cancelSubscribeByUidUrl(LoginManager.getInstance(activity)
					.getUser().getId());
			Bundle bundle = new Bundle();
			bundle.putString("apiUrl", url);

			MultipartEntity entity = new MultipartEntity();
			try {
				entity.addPart("data", new StringBody(array.toString(), Charset.forName("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			getLoaderManager().initLoader(DELETE_LOADER_ID,
					bundle, new DeleteLoaderCallbacks(entity));
			waitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the DataLoader for the sort request, with the fragment itself as background
	 * completion listener, and handles its result on the main thread.
	 */
	private final class OrderLoaderCallbacks implements LoaderManager.LoaderCallbacks<com.fanzhou.loader.Result> {

		private MultipartEntity entity;
		OrderLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public Loader<com.fanzhou.loader.Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = null;
			// Returns null for any other id.
			if (id == SORT_LOADER_ID) {
				loader = new DataLoader(activity, args, entity);
				loader.setOnCompleteListener(ResourceEditFragment.this);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<com.fanzhou.loader.Result> loader,
								   com.fanzhou.loader.Result data) {
			handleOrderResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<com.fanzhou.loader.Result> loader) {

		}

		public void handleOrderResult(Loader<com.fanzhou.loader.Result> loader, com.fanzhou.loader.Result result) {
			int loaderId = loader.getId();
			// Destroys the loader first, so a later initLoader with the same id starts a fresh
			// request instead of redelivering this result.
			getLoaderManager().destroyLoader(loaderId);
			waitView.setVisibility(View.GONE);
			if (loaderId == SORT_LOADER_ID) {
				// Status 1 means success, and the new order is saved through deleteSelected, which
				// closes the screen; otherwise the server message is shown.
				if (result.getStatus() == 1) {
					deleteSelected();
				} else {
					ToastUtils.showMessage(activity, result.getMessage());
				}
			}
		}
	}

	/**
	 * Builds the DataLoader for the delete request and, on success, removes the deleted rows from
	 * resources and clears the selection.
	 */
	class DeleteLoaderCallbacks implements LoaderManager.LoaderCallbacks<com.fanzhou.loader.Result> {
		final ResourceEditFragment fragment = ResourceEditFragment.this;

		private MultipartEntity entity;
		DeleteLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public Loader<com.fanzhou.loader.Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = null;
			if (id == DELETE_LOADER_ID) {
				loader = new DataLoader(activity, args, entity);
				// Background completion goes to ResultParseListener instead of the fragment.
				loader.setOnCompleteListener(new ResultParseListener(this));
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<com.fanzhou.loader.Result> loader,
								   com.fanzhou.loader.Result data) {
			handleDeleteResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<com.fanzhou.loader.Result> loader) {

		}

		public void handleDeleteResult(Loader<com.fanzhou.loader.Result> loader, com.fanzhou.loader.Result result) {
			waitView.setVisibility(View.GONE);
			getLoaderManager().destroyLoader(DELETE_LOADER_ID);
			if (result.getStatus() == 1) {
				// Rows match on both cataid and key; only the first match for each selected row is
				// removed.
				for (Resource r : selectedResources) {
					Iterator<Resource> iter = resources.iterator();
					while (iter.hasNext()) {
						Resource resource = iter.next();
						if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils
								.isEqual(r.getKey(), resource.getKey())) {
							// 删除项位于拖动范围之前或之内时，调整范围
							if (rangeStart >= 0 && rangeEnd >= 0) {
								// Example with range [3,5]: removing index 2 or 3 gives [2,4],
								// removing index 4 gives [3,4], and removing index 6 leaves it as
								// it is. Clamping at 0 keeps a removal at index 0 from making the
								// bounds negative.
								int index = resources.indexOf(resource);
								if (index != -1) {
									if (index <= rangeStart) {
										rangeStart--;
										rangeEnd--;
									} else if (index <= rangeEnd) {
										rangeEnd--;
									}
									if (rangeStart < 0) {
										rangeStart = 0;
									}
									if (rangeEnd < 0) {
										rangeEnd = 0;
									}
								}
							}
							iter.remove();
							break;
						}
					}
				}
				selectedResources.clear();
				adapter.notifyDataSetChanged();
				ToastUtils.showMessage(activity, result.getMessage());
				
				// 同步
				RssPrefs.setLastRssTime(activity, System.currentTimeMillis());
				RssPrefs.setRssTime(activity, System.currentTimeMillis());
			} else {
				ToastUtils.showMessage(activity, result.getMessage());
			}
		}
	}

	/**
	 * Disables and greys out the move and delete actions when nothing is selected; otherwise
	 * enables them with their action colours.
	 */
	final void updateButtons() {
		if (selectedResources == null || selectedResources.isEmpty()) {
			moveView.setClickable(false);
			deleteView.setClickable(false);
			moveView.setTextColor(Color.parseColor("#666666"));
			deleteView.setTextColor(Color.parseColor("#666666"));
			moveView.setBackgroundColor(Color.parseColor("#F9F9F9"));
			deleteView.setBackgroundColor(Color.parseColor("#F9F9F9"));
		} else {
			moveView.setClickable(true);
			deleteView.setClickable(true);
			moveView.setTextColor(Color.WHITE);
			deleteView.setTextColor(Color.WHITE);
			moveView.setBackgroundColor(getResources().getColor(R.color.color_commen_move));
			deleteView.setBackgroundColor(getResources().getColor(R.color.color_commen_del));
		}
	}

}
