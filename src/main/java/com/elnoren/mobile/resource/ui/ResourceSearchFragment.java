/*
 * Searches, by keyword, the resources already held by ResourceFolderManager and lists the matches.
 * Tapping a match checks access rights on the server before opening it. searchLocal runs
 * ResourceSearchTask on a new thread over a copy-on-write snapshot list. That task posts its
 * matches through handler to SearchResultUpdateRunnable, which replaces searchResults and toggles
 * the empty tip. The keyword is set through setKeyword; if it was set before the view was created,
 * initData searches right away.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceSearchFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
    Activity activity;
    /**
     * Set by CloudServiceConnection2 when the service connects; null until then.
     */
    ResourceCloudService.CloudServiceBinder cloudBinder;
    private ServiceConnection cloudConnection = new CloudServiceConnection2(this);
    TextView tipView;
    View progressBar;
    private SwipeListView listView;
    /**
     * The search thread iterates this list; a copy-on-write list can be iterated while it changes
     * without ConcurrentModificationException.
     */
    List<Resource> resources;
    private ResourceFolderManager resourceManager;
    ResourceOpener resourceStore;
    /**
     * Backing list of the adapter, filled in place by SearchResultUpdateRunnable.
     */
    List<Resource> searchResults;
    ResourceListAdapter adapter;
    boolean hasMore;

    /**
     * Bound to the looper of the thread that constructs the fragment; search results are posted
     * through it so adapter updates run on that thread.
     */
    Handler handler = new Handler();
    private ResourceListAdapter.ItemActionListener resultListener = new FolderPickerItemListener(this);
    /**
     * ResourceSearchTask compares its captured copy with this field while running, so changing it
     * makes a running search drop its results.
     */
    String keyword;

    public static ResourceSearchFragment newInstance(Bundle b) {
        ResourceSearchFragment f = new ResourceSearchFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Flags 0 means the binding does not create the service; it connects only once the service
        // is already running.
        this.activity.bindService(new Intent(this.activity, ResourceCloudService.class), cloudConnection, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.subsription_data_search, container, false);
        initViews(root);
        initData();
        return root;
    }

    private void initViews(View root) {
        root.findViewById(R.id.headerBar).setVisibility(View.GONE);
        listView = (SwipeListView) root.findViewById(R.id.listView);
        listView.setSwipeEnabled(false);
        listView.setSwipeMode(SwipeListView.DEFAULT_MODE);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);
        tipView = (TextView) root.findViewById(R.id.tvTip);
        tipView.setVisibility(View.GONE);
        // The progress bar id is taken from the io.vov.vitamio R class, not the app's own R.
        progressBar = root.findViewById(io.vov.vitamio.R.id.pbWait);
    }

    private void initData() {
        resources = new CopyOnWriteArrayList<>();
        searchResults = new ArrayList<>();
        resourceManager = ResourceFolderManager.getInstance();
        ArrayList<Resource> all = resourceManager.getResources();
        // A null or empty manager list leaves resources empty, and searchLocal then does nothing.
        if (all != null && !all.isEmpty()) {
            resources.addAll(all);
        }
        resourceStore = new ResourceOpener(this.activity);
        adapter = new ResourceListAdapter(this.activity, searchResults);
        adapter.setHideActions(true);
        adapter.setItemActionListener(resultListener);
        adapter.setEditModeChecker(new OwnerCheckCallback(this));
        adapter.setHideFolderActions(true);
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        // Runs a first search when setKeyword was called before the view was created.
        if (!StringUtils.isEmpty(keyword)) {
            searchLocal();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Resource items are opened; any other adapter item is ignored.
        Object o = adapter.getItem(position);
        Resource r = null;
        if (o instanceof Resource) {
            r = (Resource) o;
        }
        if (r != null) {
            // The rights URL is built from the resource's key and cataid. SearchLoadCallback
            // drives the progress bar and opens the resource only if access is allowed.
            RightsCheckTask task = new RightsCheckTask(this.activity, getLoaderManager(),
                    UrlBuilder.checkResdataRightsUrl(r.getKey(), r.getCataid()));
            task.setCallback(new SearchLoadCallback(this, r));
            task.execute();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void searchLocal() {
        // With no resources nothing changes. An empty keyword clears results on the calling
        // thread, while any other keyword starts a new search thread each time. Earlier threads
        // stop once they see the keyword has changed.
        if (resources != null && !resources.isEmpty()) {
            tipView.setVisibility(View.GONE);
            if (StringUtils.isEmpty(keyword)) {
                searchResults.clear();
                adapter.notifyDataSetChanged();
            } else {
                new Thread(new ResourceSearchTask(this)).start();
            }
        }
    }

    public void clearSearchResults() {
        // Skips the adapter refresh when there is nothing to clear.
        if (searchResults != null && !searchResults.isEmpty()) {
            searchResults.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unbinds in onDetach, paired with the bind in onAttach.
        this.activity.unbindService(cloudConnection);
        super.onDetach();
    }

    public boolean hasMore() {
        return hasMore;
    }

    final UserInfo getCurrentUser() {
        return LoginManager.getInstance(activity).getLoginUser();
    }
}
