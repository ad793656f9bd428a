/*
 * Searches the user's resources by keyword. The source is either the shelf read by
 * ResourceLoadTask or, when the folderId argument is -65281, the recent-resource log. Loaded items
 * go into allResources, and performSearch copies them into searchSource and filters them on a
 * background thread through SearchFilterTask. The matches land in displayedResources, which the
 * adapter shows. Runnables posted to handler bring background results back to the main thread, and
 * the searching flag keeps a single filter pass running at a time.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.FolderShelfParentActivity;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源搜索页，在已加载的资源或最近记录中按关键字过滤。
 */
public class ResourceSearchFragment2 extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The latest shelf load; isSearchBusy and cancelLoading read it, and each loadFolders replaces
     * it.
     */
    private ResourceLoadTask folderLoader;
    private Button backButton;
    SwipeListView listView;
    View waitView;
    TextView tipView;
    /**
     * The resource that moveToFolder and MoveToFolderListener act on; it must be set before
     * moveToFolder, which reads its cfid.
     */
    Resource selectedResource;
    /**
     * Set by removeResource; finishWithResult reports a result only when this is true.
     */
    private boolean changed;

    Activity activity;

    ResourceListAdapter adapter;
    /**
     * The full set that searches run over; each load replaces it and removals trim it.
     */
    List<Resource> allResources = new ArrayList<Resource>();
    /**
     * Created once in setupAdapter and shared with the adapter, so it is changed in place and
     * never reassigned.
     */
    List<Resource> displayedResources;
    ResourceOpener resourceOpener;
    ResourceCloudService.CloudServiceBinder cloudService;

    /**
     * Stays null until setKeyword is called; loads start a search only when it is non-null, and an
     * empty keyword clears the list.
     */
    String keyword;
    private KeywordListener keywordListener;

    /**
     * Read from the "folderId" argument; it stays 0 when the argument is absent, which selects
     * shelf mode.
     */
    private long folderId;
    private Resource rootFolderResource;

    public void setKeywordListener(KeywordListener p) {
        this.keywordListener = p;
    }

    public static Fragment newInstance(Bundle data) {
        ResourceSearchFragment2 fragment = new ResourceSearchFragment2();
        fragment.setArguments(data);
        return fragment;
    }

    /** Redraws the rows once a resource opened from them is done. */
    private final ResourceOpener.OnDoneListener openListener = new ResourceOpener.OnDoneListener() {
        @Override
        public void onDone() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** The cloud service that hears of removed and added resources. */
    private final ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cloudService = (ResourceCloudService.CloudServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cloudService = null;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Binds with BIND_AUTO_CREATE; onDetach unbinds, so each attach is paired with one bind
        // and each detach with one unbind.
        activity.bindService(new Intent(activity, ResourceCloudService.class), cloudConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDetach() {
        activity.unbindService(cloudConnection);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView returns a view kept from an earlier creation, so views, adapter and loads are
        // set up only once. A reused view is first taken off its old parent, since a view can have
        // only one parent.
        View view = getView();

        Bundle data = getArguments();
        if (null != data) {
            folderId = data.getLong("folderId");
        }

        if (view == null) {
            view = inflater.inflate(R.layout.subsription_data_search, container, false);
            initViews(inflater, view);
            setupAdapter();

            // -65281 selects recent resources; any other id, including 0 when no argument was
            // given, loads the shelf from -2.
            if (folderId == -65281L) {
                loadRecentResources();
            } else {
                loadFolders();
            }
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run after initViews, because it attaches the adapter to listView, which initViews looks
     * up.
     */
    private void setupAdapter() {
        displayedResources = new ArrayList<Resource>();
        resourceOpener = new ResourceOpener(activity);
        resourceOpener.setListener(openListener);
        adapter = new ResourceListAdapter(activity, displayedResources);
        adapter.setStickEnabled(false);
        adapter.setItemActionListener(adapterListener);

        ResourceListAdapter.FolderResolver folderResolver = new ResourceItemCallback(this);
        adapter.setFolderResolver(folderResolver);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new KeyboardHideTouchListener(this));
    }

    /**
     * For a cfid other than -1, this scans allResources for a row with cataid 100000017 whose
     * parsed FolderInfo has the same cfid; for example, cfid 5 returns the folder row whose info
     * has cfid 5, and null comes back if no row matches. A cfid of -1 returns a shared root folder
     * built on first use.
     */
    Resource findParentFolder(Resource resource) {
        if (resource == null || allResources == null || allResources.isEmpty()) {
            return null;
        } else {
            if (resource.getCfid() != -1) {
                for (Resource r : allResources) {
                    if (r == null || !StringUtils.equals("100000017", r.getCataid())) {
                        continue;
                    }

                    FolderInfo folderInfo = ResourceUtils.toFolderInfo(r);
                    if (folderInfo != null && resource.getCfid() == folderInfo.getCfid()) {
                        return r;
                    }
                }
            } else {
                // 根目录
                if (rootFolderResource == null) {
                    rootFolderResource = new Resource();
                    rootFolderResource.setCataid("100000017");
                    rootFolderResource.setKey("");
                    // The root row itself gets cfid -2, while its FolderInfo says -1, the id that
                    // root-level resources carry.
                    rootFolderResource.setCfid(-2);

                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.setCfid(-1);
                    folderInfo.setFolderName("根目录");
                    rootFolderResource.setContent(JsonHelper.getInstance().toJson(folderInfo));
                }
                return rootFolderResource;
            }//end if
        }//end if

        return null;
    }

    private void initViews(LayoutInflater inflater, View view) {
        View headerBar = view.findViewById(R.id.headerBar);
        headerBar.setVisibility(View.GONE);

        waitView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        waitView.setVisibility(View.GONE);
        listView = (SwipeListView) view.findViewById(R.id.listView);
        backButton = (Button) findView(view, com.fanzhou.core.R.id.btnBack);
        backButton.setOnClickListener(this);

        listView.setSwipeEnabled(false);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);

        tipView = (TextView) view.findViewById(R.id.tvTip);
        tipView.setVisibility(View.GONE);
    }// end method initViews

    /**
     * Starts a fresh shelf load from id -2, and LocalFolderLoadTask receives the result; each call
     * replaces folderLoader, so isSearchBusy tracks only the newest load.
     */
    final void loadFolders() {
        folderLoader = new ResourceLoadTask(activity);
        folderLoader.setListener(new LocalFolderLoadTask(this));
        folderLoader.execute(new Long[] {Long.valueOf(-2L)});
    }

    /**
     * When no user is logged in, this returns with the list left empty and no tip shown; otherwise
     * the log is read on a new thread.
     */
    private void loadRecentResources() {
        if (!LoginManager.getInstance(activity).isLogin()) {
            return;
        }
        new Thread(new LoadLogResourcesRunnable(this)).start();
    }

    private ResourceListAdapter.ItemActionListener adapterListener = new ResourceActionCallback(
            this);

    /**
     * Loads the folder's own contents by its FolderInfo cfid, and DeleteFolderCheckTask decides
     * from that list whether deletion can go on. The resource must parse as a FolderInfo, since
     * its cfid is read without a check.
     */
    public void checkFolderEmpty(int position, Resource resource) {
        FolderInfo folderInfo = ResourceUtils.toFolderInfo(resource);
        ResourceLoadTask task = new ResourceLoadTask(activity);
        task.setListener(new DeleteFolderCheckTask(this, position, resource));
        task.execute(new Long[] {folderInfo.getCfid()});
    }

    void showDeleteConfirm(final int position, Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("真的要删除文件夹吗(>﹏<)");
        DismissClickListener4 cancelListener = new DismissClickListener4(this, dialog);
        dialog.setNegativeButton("取消", cancelListener);
        dialog.setPositiveButton("确定", new ResourceConfirmListener(this, position, resource));
        dialog.show();
    }

    /**
     * The item key is passed to Integer.parseInt, so it must be a decimal int; any other key
     * throws NumberFormatException.
     */
    final void showItemMenu(int position, Resource item) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        dialog.setCancelable(true);
        dialog.setListener(new RemoveResourceTask(this, item, position));
        dialog.setItems(new String[] {
                UrlBuilder.deleteFolderCheckUrl(Integer.parseInt(item.getKey()), activity)
        });
    }

    /**
     * With action "single", the log row for the key and cataid is deleted, and the first matching
     * item is removed from both allResources and displayedResources. Any other action deletes all
     * of the user's log rows and empties both lists. In both cases the adapter refreshes, the tip
     * appears if nothing is left on display, and changed is set. The method does nothing when no
     * user is logged in.
     */
    void removeResource(String action, String resKey, String resCataId) {
        if (!LoginManager.getInstance(activity).isLogin()) {
            return;
        }
        UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();

        if ("single".equals(action)) {
            ResourceLogDao.getInstance(activity).deleteLog(userInfo.getId(),
                    resCataId, resKey);
            // Iterator.remove drops the match during the scan without a
            // ConcurrentModificationException, and break stops at the first match, so any
            // duplicates stay.
            for (Iterator<Resource> it = allResources.iterator(); it.hasNext();) {
                Resource r = it.next();
                if (StringUtils.equals(r.getKey(), resKey)
                        && StringUtils.equals(r.getCataid(),
                                resCataId)) {
                    it.remove();
                    break;
                }
            }
            for (Iterator<Resource> it = displayedResources.iterator(); it.hasNext();) {
                Resource r = it.next();
                if (StringUtils.equals(r.getKey(), resKey)
                        && StringUtils.equals(r.getCataid(),
                                resCataId)) {
                    it.remove();
                    break;
                }
            }
        } else {
            ResourceLogDao.getInstance(activity).deleteByOwner(userInfo.getId());
            allResources.clear();
            displayedResources.clear();
        }
        adapter.notifyDataSetChanged();
        if (displayedResources.isEmpty()) {
            tipView.setVisibility(View.VISIBLE);
        }
        changed = true;
    }

    /**
     * Opens the picker at the selected resource's current folder and offers only that resource; a
     * choice goes to MoveToFolderListener with position, and closing the picker reloads the shelf.
     */
    void moveToFolder(final int position) {
        FolderPickerDialog picker = new FolderPickerDialog(getActivity());
        picker.setTitle(R.string.sub_moveToFolder);
        picker.setFolderSelectedListener(new MoveToFolderListener(this, position));
        picker.setCloseListener(new FolderPickerCloseListener(this));

        List<Resource> resources = new ArrayList<Resource>();
        resources.add(selectedResource);
        picker.show(selectedResource.getCfid(), -1L, false, true, resources);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            onBackPressed();
        }
    }

    /**
     * Opens the tapped match, then passes the current keyword to the keyword listener if one is
     * set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position > allResources.size()) {
            return;
        }
        Resource resource = displayedResources.get(position);
        if (resource != null) {
            openResource(resource);
            if (keywordListener != null) {
                keywordListener.onKeywordChanged(keyword);
            }
        }
    }// end method onItemClick

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * True while a filter pass runs; performSearch refuses to start another pass until
     * SearchResultRunnable or an early stop clears it.
     */
    boolean searching;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; background
     * work posts to it before touching views.
     */
    Handler handler = new Handler();
    /**
     * Snapshot of allResources that the filter thread iterates, so that thread does not walk
     * allResources itself.
     */
    List<Resource> searchSource = new ArrayList<Resource>();

    public void performSearch() {
        // Refused while the shelf load is still running or while a pass is already running.
        if (isSearchBusy()) {
            return;
        }
        if (searching) {
            return;
        }
        searching = true;
        // Refilled only when empty or when its size differs from allResources; with 10 items in
        // each, the existing snapshot is reused.
        if (searchSource.isEmpty() || searchSource.size() != allResources.size()) {
            searchSource.clear();
            searchSource.addAll(allResources);
        }
        if (searchSource.isEmpty()) {
            searching = false;
            return;
        }
        tipView.setVisibility(View.GONE);
        // A null or empty keyword clears the list without starting a thread, and searching is
        // reset so the next call can run.
        if (StringUtils.isEmpty(keyword)) {
            displayedResources.clear();
            adapter.notifyDataSetChanged();
            searching = false;
            return;
        }
        new Thread(new SearchFilterTask(this)).start();
    }

    /**
     * Uses the window token of the activity's root view, so the keyboard is hidden for the whole
     * window; it needs the fragment attached because it calls getActivity.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView()
                .getWindowToken(), 0);
    }

    /**
     * Rows with cataid 100000017 open in FolderShelfParentActivity, with the resource inside a
     * "data" bundle; all other resources go to ResourceOpener, whose done callback redraws the
     * list.
     */
    void openResource(Resource resource) {
        if (StringUtils.equals(resource.getCataid(), "100000017")) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("resource", resource);
            Intent intent = new Intent(activity, FolderShelfParentActivity.class);
            intent.putExtra("data", bundle);
            activity.startActivity(intent);
        } else {
            resourceOpener.openResourceDefault(resource);
        }
    }

    public interface KeywordListener {
        void onKeywordChanged(String p);
    }

    /** A search waits while the shelf is still being read. */
    final boolean isSearchBusy() {
        return folderLoader != null && folderLoader.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** Stops reading the shelf, so that a late result can't bring back a removed item. */
    final void cancelLoading() {
        if (folderLoader != null) {
            folderLoader.cancel(true);
        }
    }

    final void reloadFolders() {
        loadFolders();
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        finishWithResult();
        return true;
    }

    /**
     * Sets RESULT_OK with a "data" bundle holding changed=true only when something changed;
     * otherwise the activity finishes without a result being set here.
     */
    public void finishWithResult() {
        if (changed) {
            Bundle data = new Bundle();
            data.putBoolean("changed", changed);
            Intent intent = new Intent();
            intent.putExtra("data", data);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    public boolean isChanged() {
        return changed;
    }

}// end class ResourceSearchFragment2
