/*
 * Shows a paged list of subjects belonging to another user or to the signed-in user, with an
 * add-to-collection and a remove action on each row. On attach it binds the resource cloud
 * service, and CloudServiceConnection stores the binder in cloudService, which collection changes
 * use to sync once it is set. Each loadSubjects call works out the next page from the number of
 * rows already held and restarts the single loader. The result handler appends rows, switches
 * load-more on or off, and shows empty messages or a count tip. The small listener classes in this
 * package call back into the package-visible fields and methods here.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.SubjectData;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专题列表
 */
public class SubjectListFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Value of the "from" argument that selects search mode: the title bar is hidden, no search
     * header is added, and the URL that carries the keyword is used.
     */
    public static final int SOURCE_SEARCH = 1;// 搜索列表

    /**
     * Number of rows requested per page, and also the divisor loadSubjects uses to turn the
     * current row count into the next page number.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * The only loader ID used here; it is destroyed before each new load and again when a result
     * arrives, so each initLoader call creates a fresh loader.
     */
    private static final int SUBJECT_LOADER_ID = 0xffac;
    /**
     * Request code for the search screen started from SearchClickListener.
     */
    static final int REQUEST_SEARCH = 0xffaa;
    private Button leftButton;
    private TextView titleText;
    private View loadingView;
    private View reloadView;
    private TextView emptyText;
    /**
     * Backing list shared with subjectAdapter; each page is appended in place, and its size
     * determines the next page number.
     */
    List<SubjectData> subjects;
    SubjectListAdapter subjectAdapter;
    private PullToRefreshAndLoadListView listView;
    ServiceConnection serviceConnection = new CloudServiceConnection(this);
    /**
     * Set by CloudServiceConnection once the service binds and null until then, which is why each
     * sync call checks it first.
     */
    ResourceCloudService.CloudServiceBinder cloudService;
    Activity hostActivity;
    private LoginManager loginManager;
    /**
     * 0 means the normal list mode; the value comes from the "from" argument.
     */
    private int fromSource = 0;
    private String searchKeyword = "";
    private TextView subjectNumTip;
    String userPuid;
    String hisUid;
    /**
     * Computed once in initViews from the arguments and the logged-in user; it decides which
     * headers are added, the adapter flag and the empty message.
     */
    private boolean isOwnList;
    private String titleName = "";

    LoaderManager loaderManager;

    public SubjectListFragment() {

    }

    public static SubjectListFragment newInstance(Bundle args) {
        SubjectListFragment fragment = new SubjectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = getActivity();
        loaderManager = getLoaderManager();
        loginManager = LoginManager.getInstance(hostActivity);
        // BIND_AUTO_CREATE starts the service if needed, but the binder arrives asynchronously, so
        // cloudService can still be null during the first interactions; the service is unbound in
        // onDestroy.
        Intent service = new Intent(context, ResourceCloudService.class);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_subject_list, null);
        Bundle args = getArguments();
        // When arguments exist, a missing userPuid or hisUid becomes an empty string, while a
        // missing keyword or title name becomes null; with no arguments every field keeps its
        // declared default.
        if (args != null) {
            userPuid = args.getString("userPuid", "");
            hisUid = args.getString("hisUid", "");
            searchKeyword = args.getString("searchkw");
            fromSource = args.getInt("from");
            titleName = args.getString("titleNamed");
        }

        initViews(view);

        return view;
    }

    private void initViews(android.view.View root) {
        // Must run after onCreateView has read the arguments, because the check compares userPuid
        // and hisUid.
        isOwnList = isOwnList();
        leftButton = (Button) root.findViewById(com.fanzhou.core.R.id.btnLeft);
        loadingView = root.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = root.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        emptyText = (TextView) root.findViewById(R.id.tvNoData);
        listView = (PullToRefreshAndLoadListView) root.findViewById(R.id.lvSubject);
        // The count tip is inflated in every mode, but it is attached as a header only for someone
        // else's list outside search mode.
        subjectNumTip = (TextView) LayoutInflater.from(context).inflate(R.layout.view_suject_num_tip,
                null);

        if (fromSource == SOURCE_SEARCH) {
            android.view.View titleBar = root.findViewById(com.fanzhou.core.R.id.titleBar);
            titleBar.setVisibility(android.view.View.GONE);
        } else {
            titleText = (TextView) root.findViewById(io.vov.vitamio.R.id.tvTitle);
            String title = getString(R.string.his_subject_title);
            // When arguments exist, the passed title name is placed in front of the standard title
            // text.
            if (getArguments() != null) {
                title = titleName + title;
            }
            titleText.setText(title);
            // 添加搜索框
            android.view.View searchBar = LayoutInflater.from(context).inflate(R.layout.search_bar_normal,
                    null);
            searchBar.setOnClickListener(new SearchClickListener(this));
            // Header views are added here, before onViewCreated sets the adapter; the search bar
            // comes first, followed by the optional tip.
            listView.addHeaderView(searchBar);
            // 如果是别人的课程添加提示头
            if (!isOwnList) {
                listView.addHeaderView(subjectNumTip);
            }
        }

        listView.setLoadNextPageListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(new SubjectItemClickListener(this));
        reloadView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subjects = new ArrayList<SubjectData>();
        subjectAdapter = new SubjectListAdapter(hostActivity, subjects, !isOwnList);
        subjectAdapter.setListener(new ResourceAdapterCallback(this));
        listView.setAdapter(subjectAdapter);
        // The first call requests page 1, because subjects has just been created empty.
        loadSubjects();
    }

    /**
     * 加载专题列表数据
     */
    final void loadSubjects() {
        // Destroying the loader first makes initLoader below build a new loader with the new URL
        // instead of reusing the previous loader and its result.
        loaderManager.destroyLoader(SUBJECT_LOADER_ID);
        String puid = AvatarUrlBuilder.getCurrentPuid(hostActivity);
        int page = 1;
        if (subjects != null) {
            // Integer division gives the next page: 0 rows give page 1, 30 rows give page 2, and
            // 60 rows give page 3.
            page = subjects.size() / PAGE_SIZE + 1;
        }
        String url = "";
        // 判断搜索搜索列表和正常列表
        if (fromSource == SOURCE_SEARCH) {
            // Search mode adds the keyword; both URL builders also receive the viewer's puid and
            // the target userPuid and hisUid.
            url = UrlBuilder.hisSpecialListWithKwUrl(puid, userPuid, hisUid, page, PAGE_SIZE, searchKeyword);
        } else {
            url = UrlBuilder.hisSpecialListUrl(puid, userPuid, hisUid, page, PAGE_SIZE);
        }

        Bundle args = new Bundle();
        args.putString("url", url);
        // The full loading view appears only for the first page; later pages show no loading view
        // here.
        if (page == 1) {
            loadingView.setVisibility(android.view.View.VISIBLE);
        }
        // Hiding the reload view lets a retry replace the error state while the new request runs.
        if (reloadView.getVisibility() == android.view.View.VISIBLE) {
            reloadView.setVisibility(android.view.View.GONE);
        }
        loaderManager.initLoader(SUBJECT_LOADER_ID, args, new SubjectLoaderCallbacks());
    }

    /**
     * The user is looked up from LoginManager on every call, so it reflects the current login;
     * FolderSelectListener uses it to stamp the owner and unit.
     */
    UserInfo currentUser() {
        return LoginManager.getInstance(context).getCurrentUser();
    }

    /**
     * 选择到文件夹对话框
     *
     * @param SubjectData 本条收藏数据
     */
    void showFolderDialog(SubjectData SubjectData) {
        // parseResource returns null on blank or bad JSON, in which case no dialog is shown.
        final Resource resource = parseResource(SubjectData.getJsonInfo());
        if (resource == null) {
            return;
        }
        resource.setCfid(-1L);
        FolderPickerDialog folderPickerDialog = new FolderPickerDialog(getActivity());
        // The listener holds this resource and fills in the folder, owner, unit and order only
        // when a folder is actually chosen.
        folderPickerDialog.setOnFolderSelectedListener(new FolderSelectListener(this, resource));

        //保证弹出dailog时不选中文件夹
        folderPickerDialog.show(resource.getCfid());
    }

    /**
     * 确定是否删除收藏弹出框点击事件
     */
    void showDeleteDialog(SubjectData data) {
        // Like showFolderDialog, this returns without showing anything when the stored JSON cannot
        // be parsed.
        final Resource resource = parseResource(data.getJsonInfo());
        if (resource == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        // When the puid in the resource content equals the viewer's own puid, the delete message
        // is shown; otherwise the remove message is shown. removeCollection tests the same
        // condition to set the cloud call's flag.
        if (ResourceUtils.getResourcePuid(resource.getContent()) != null && ResourceUtils.getResourcePuid(
                resource.getContent()).equals(
                AvatarUrlBuilder.getCurrentPuid(context))) {
            confirmDialog.setMessage(getString(R.string.something_xuexitong_isdeleteclloction, "(>\ufe4f<)"));
        } else {
            confirmDialog.setMessage(getString(R.string.something_xuexitong_isremoveclloction, "(>\ufe4f<)"));
        }
        confirmDialog.setNegativeButton(getString(R.string.something_xuexitong_cancle), new DialogCancelListener(this, confirmDialog));
        // Only the positive button removes the resource; the negative button just dismisses the
        // dialog.
        confirmDialog.setPositiveButton(getString(R.string.something_xuexitong_ok), new DialogRemoveListener(this, resource));
        confirmDialog.show();
    }

    /**
     * 删除收藏，并同步到服务器
     */
    void removeCollection(final Resource resource) {
        // 删除收藏
        UserInfo userInfo = LoginManager.getInstance(context).getCurrentUser();
        // The local row is matched on the current user's id and unit plus the resource key and
        // cataid, the same fields FolderSelectListener checks for duplicates.
        ResourceDao.getInstance(context).deleteByKey(userInfo.getId(), userInfo.getUnitId(),
                resource.getKey(), resource.getCataid());
        subjectAdapter.notifyDataSetChanged();
        // 同步到服务器
        if (null != cloudService) {
            // The flag is true only when the content's puid equals the viewer's own puid, the same
            // condition that chose the delete message.
            cloudService.removeResource(resource,
                    ResourceUtils.getResourcePuid(resource.getContent()) != null
                            && ResourceUtils.getResourcePuid(resource.getContent()).equals(
                            AvatarUrlBuilder.getCurrentPuid(context)));
        }
        // Both RSS timestamps are set to the current time and the loading state is set to 1 after
        // every removal, whether or not the service was bound.
        RssPrefs.setLastRssTime(context, System.currentTimeMillis());
        RssPrefs.setRssTime(context, System.currentTimeMillis());
        LoadingManager.getInstance().setState(1);
    }

    /**
     * 解析收藏数据，失败时返回 null
     */
    public static Resource parseResource(String jsonInfo) {
        // Blank input returns null without any parsing.
        if (!StringUtils.isBlank(jsonInfo)) {
            try {
                JSONObject json = new JSONObject(jsonInfo);
                Resource resource = new Resource();
                resource.setCataid(json.optString("cataid"));
                resource.setCataName(json.optString("cataName"));
                // optJSONObject returns null when content is missing or is not an object, so
                // toString throws and the catch returns null; the other fields fall back to empty
                // strings through optString.
                resource.setContent(json.optJSONObject("content").toString());
                resource.setKey(json.optString("key"));
                return resource;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public void onClick(android.view.View v) {
        // The left button closes the host activity; the reload view retries loading from the
        // current row count.
        if (v == leftButton) {
            hostActivity.finish();
        } else if (v == reloadView) {
            loadSubjects();
        }
    }

    /**
     * 在网页中打开专题
     */
    void openWebViewer(SubjectData data) {
        // Builds viewer parameters from the subject's URL and name and opens them in the shared
        // web viewer activity.
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        params.setUrl(data.getUrl());
        params.setTitle(data.getName());
        params.setShowCloseBtnOnForwardPage(1);
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }

    /**
     * Returns null for null input; otherwise it returns a resource owned by the current user and
     * unit, keyed by the subject's course id, with a fixed cataid.
     */
    public Resource buildResource(SubjectData subjectData) {
        if (subjectData == null) {
            return null;
        }
        Resource resource = new Resource();
        resource.setOwner(currentUser().getId());
        resource.setUnitId(currentUser().getUnitId());
        resource.setKey(subjectData.getMooc_courseId());
        resource.setCataid("100000001");
        return resource;
    }

    /**
     * 是否为自己的列表
     */
    private boolean isOwnList() {
        // userPuid takes precedence: when set, it is compared with the viewer's puid. Only when it
        // is blank is hisUid compared with the logged-in user's id, and with neither set the list
        // counts as someone else's.
        UserInfo loginUserInfo = LoginManager.getInstance(context).getCurrentUser();
        String puid = AvatarUrlBuilder.getCurrentPuid(hostActivity);
        if (!StringUtils.isBlank(userPuid)) {
            return StringUtils.equals(puid, userPuid);
        } else if (!StringUtils.isBlank(hisUid)) {
            return StringUtils.equals(loginUserInfo.getId(), hisUid);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the service connection bound in onAttach.
        context.unbindService(serviceConnection);
    }

    /**
     * Raw LoaderCallbacks: onLoadFinished casts the data to TDataList<SubjectData> and passes it
     * to handleLoadResult.
     */
    private class SubjectLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int loaderId, Bundle bundle) {
            // The bundle given to initLoader, which holds the "url", is passed to the loader
            // together with the SubjectData item type.
            return new DataListLoader<SubjectData>(hostActivity, bundle, SubjectData.class, false);
        }

        public void handleLoadResult(Loader<TDataList<SubjectData>> loader, TDataList<SubjectData> result) {
            // The loader is destroyed as soon as its result is handled, so the next loadSubjects
            // starts with a new loader.
            loaderManager.destroyLoader(SUBJECT_LOADER_ID);
            loadingView.setVisibility(android.view.View.GONE);
            // A result code of 1 takes the success branch; any other value shows the reload view
            // (when the list is empty) and a toast.
            if (result.getResult() == 1) {
                int subjectCount = 0;
                List<SubjectData> subjectDatas = result.getData().getList();
                if (subjectDatas.size() > 0) {
                    subjects.addAll(subjectDatas);
                    subjectAdapter.notifyDataSetChanged();
                }
                // 设置加载更多中是否还有数据
                if (result.getData().getPage() >= result.getData().getPageCount()) {
                    // Reached when the reported page is at least the page count: page 3 of 3 turns
                    // load-more off and hides the footer, while page 2 of 3 keeps it on.
                    listView.setHasMoreData(false);
                    listView.setFooterVisible(false);
                } else {
                    listView.setHasMoreData(true);
                }

                // 通过参数传递来的资源总数
                if (getArguments() != null) {
                    // subjectCount is the total passed in by the caller, and 0 when it was not
                    // given.
                    subjectCount = getArguments().getInt("subjectCount");
                }
                // 如果无数据设置各自提示信息
                if (subjects.isEmpty()) {
                    // Picks one of the empty messages: one for search mode, one for the user's own
                    // list, and for someone else's list either a message with subjectCount (when
                    // it is positive) or a plain one.
                    emptyText.setVisibility(android.view.View.VISIBLE);
                    // 判断如果是搜索列表，空提示语改变，两种空状况
                    if (fromSource == SOURCE_SEARCH) {
                        emptyText.setText(R.string.his_subject_search_no);
                    } else {
                        if (isOwnList) {
                            emptyText.setText(R.string.his_subject_noData_me);
                        } else {
                            if (subjectCount > 0) {
                                emptyText.setText(String.format(getString(R.string.his_subject_nodata_tip), subjectCount));
                            } else {
                                emptyText.setText(R.string.his_subject_noData);
                            }
                        }
                    }
                } else {//如果有数据判断是否显示提示语
                    // 如果不是自己列表，显示资源个数提示
                    if (!isOwnList() && subjectNumTip.getVisibility() == android.view.View.GONE) {
                        // When the server reports fewer items than the caller's total, the tip
                        // shows the difference (20 expected and 12 reported gives 8); otherwise
                        // the tip header is removed from the list.
                        if (result.getData().getAllCount() < subjectCount) {
                            subjectNumTip.setText(String.format(getString(R.string.his_subject_data_tip),
                                    subjectCount - result.getData().getAllCount()));
                            subjectNumTip.setVisibility(android.view.View.VISIBLE);
                        } else {
                            listView.removeHeaderView(subjectNumTip);
                        }
                    }
                }
            } else {
                // The reload view appears only when nothing is listed yet; if earlier pages are
                // shown, only the toast reports the failure.
                if (subjects.size() == 0) {
                    reloadView.setVisibility(android.view.View.VISIBLE);
                }
                String errorMsg = result.getErrorMsg();
                // A blank server error message falls back to a built-in message.
                if (StringUtils.isBlank(result.getErrorMsg())) {
                    errorMsg = "获取数据失败了，稍候再试试吧";
                }
                ToastUtils.show(hostActivity, errorMsg);
            }
            // Called on both branches so that the list's pending refresh or load-more state ends.
            listView.onLoadComplete();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoadResult(loader, (TDataList<SubjectData>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
