/*
 * Filters a group list passed in the arguments by keyword and shows the matches, opening a group's
 * detail or a folder's screen on tap. onAttach copies the keyword, groups and folders from the
 * arguments. initList binds filteredGroups to the adapter and runs a first filter. Each filter
 * pass runs FilterGroupsTask on a new thread, which posts FilterResultUpdater through handler so
 * the list and empty tip change on the UI thread. setKeyword starts later passes, and
 * GroupFolderListener calls findFolderOf and openFolder for folder rows.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.ui.GroupFolderFragment;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupFragment2 extends BaseFragment
        implements AdapterView.OnItemClickListener {
    private static final int REQUEST_FIRST = 1;
    private static final int REQUEST_SECOND = 2;
    private static final int REQUEST_THIRD = 3;
    private static final int REQUEST_FOURTH = 4;
    private static final int REQUEST_FIFTH = 5;
    private static final int REQUEST_SIXTH = 1;
    private static final int REQUEST_SEARCH_GROUP = 998;

    /**
     * Made visible by FilterResultUpdater only when no group matches a non-empty keyword.
     */
    TextView emptyTipView;
    private int pageMode;
    // 加载中界面
    private View loadingLayout;
    private ImageView loadingImage;
    private SwipeListView listView;
    private View progressView;
    private TextView loadingTextView;
    private boolean hasSearched = false;

    private Activity activity;
    GroupListAdapter groupAdapter;
    /**
     * Every group that can be searched. It is read on the filter thread and passed whole when a
     * folder is opened.
     */
    ArrayList<Group> searchGroups;
    private LoaderManager loaderManager;
    private UserInfo userInfo;
    private boolean swipeEnabled = false;
    private View topView;
    /**
     * 进入搜索后返回过滤信息
     */
    String keyword;
    /**
     * Bound to the looper of the thread that constructs the fragment; FilterGroupsTask posts its
     * results through it.
     */
    Handler handler = new Handler();
    /**
     * The adapter's own list, which FilterResultUpdater clears and refills in place, so it must
     * not be reassigned after initList.
     */
    List<Group> filteredGroups;
    private boolean itemClicked;
    private String lastKeyword;
    /**
     * Kept in a field so FilterResultUpdater can change the background after each filter pass.
     */
    View rootView;
    private Button secondRightButton;
    private ArrayList<GroupFolder> groupFolders;

    /**
     * 获取块实例
     */
    public static Fragment newInstance() {
        return new SearchGroupFragment2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.loaderManager = getLoaderManager();
        LoginManager mLoginManager = LoginManager.getInstance(activity);
        userInfo = mLoginManager.getUserInfo();
        // Without arguments searchGroups stays null, and filterGroups then starts no filter pass.
        if (getArguments() != null) {
            keyword = getArguments().getString("kw");
            searchGroups = getArguments().getParcelableArrayList("searchFromGroups");
            groupFolders = getArguments().getParcelableArrayList("groupFolders");
            if (searchGroups == null) {
                searchGroups = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and set up only when getView() returns null. The returned view is
        // first detached from any old parent, since a view that has a parent cannot be added to
        // another.
        rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.groups, null);
            bindViews(rootView);
            initList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private String getCurrentUid() {
        return UrlBuilder.getCurrentUid(getActivity());
    }

    private void initList() {
        filteredGroups = new ArrayList<>();
        groupAdapter = new GroupListAdapter(filteredGroups, getActivity());
        groupAdapter.setGroupFolderCallback(new GroupFolderListener(this));
        groupAdapter.setEditable(false);
        listView.setAdapter(groupAdapter);
        lastKeyword = getCurrentUid();
        rootView.setBackgroundColor(Color.parseColor("#ebecee"));
        // Runs the first pass with the keyword from the arguments. With no keyword, the task posts
        // an empty list and the tip stays hidden.
        filterGroups();
    }

    /**
     * 查找群所在的文件夹
     *
     * @param group
     * @return 找不到时返回 null
     */
    GroupFolder findFolderOf(Group group) {
        // Returns the first folder whose id equals the group's folder id; with no folders, every
        // group gets null.
        if (groupFolders != null) {
            for (GroupFolder folder : groupFolders) {
                if (group.getFolderId() == folder.getId()) {
                    return folder;
                }
            }
        }
        return null;
    }

    void openFolder(GroupFolder folder) {
        Intent intent = new Intent(activity, GroupFolderFragment.class);
        intent.putExtra("groupFolder", folder);
        intent.putParcelableArrayListExtra("mGroups", searchGroups);
        intent.putParcelableArrayListExtra("dirGroups", groupsInFolder(folder));
        intent.putParcelableArrayListExtra("mFolders", groupFolders);
        // The host activity is finished right after the folder screen is launched.
        launchActivity(intent);
        getActivity().finish();
    }

    private void filterGroups() {
        // A null or empty source list starts no thread, so the list and empty tip keep their
        // current state; otherwise each call starts its own thread.
        if (searchGroups != null && !searchGroups.isEmpty()) {
            Thread filterTask = new Thread(new FilterGroupsTask(this));
            filterTask.start();
        }
    }

    private void bindViews(View rootView) {
        topView = rootView.findViewById(io.vov.vitamio.R.id.top);
        View btnLeft = rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        btnLeft.setVisibility(View.GONE);
        listView = (SwipeListView) findView(rootView, R.id.listView);
        listView.setSwipeMode(SwipeListView.DEFAULT_MODE);
        listView.setOpenLongClickMod(true);
        // Swiping stays off because swipeEnabled is false and nothing here changes it.
        if (!swipeEnabled)
            listView.setSwipeEnabled(false);
        listView.setOnItemClickListener(this);
        loadingLayout = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        progressView = findView(rootView, io.vov.vitamio.R.id.pbWait);

        loadingImage = (ImageView) findView(rootView, R.id.ivLoad);
        // 显示新建按钮
        Button btnRight = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        Drawable dw = getResources().getDrawable(R.drawable.icon_group_add);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
        btnRight.setVisibility(View.VISIBLE);
        secondRightButton = (Button) findView(rootView, com.fanzhou.core.R.id.btnRight2);
        secondRightButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        emptyTipView = (TextView) rootView.findViewById(R.id.tvNoDataTip);
    }

    /**
     * itemClicked is set only once a group is opened, so a tap dropped as a fast click or for a bad
     * id leaves later taps working, while a second tap on the way out is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClicked)
            return;
        if (ClickUtils.isFastClick())
            return;
        Group group = (Group) parent.getItemAtPosition(position);
        if (group == null)
            return;
        try {
            // Example: the id "12" passes; "0", "-3" or an empty id return; "abc" throws
            // NumberFormatException, which is caught and also returns.
            if (StringUtils.isEmpty(group.getId()) || Integer.parseInt(group.getId()) <= 0)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Activity activity = getActivity();
        // The keyword is saved only when the host activity is a SearchMyGroupActivity.
        if (activity instanceof SearchMyGroupActivity) {
            ((SearchMyGroupActivity) activity).saveKeyword(keyword);
        }
        itemClicked = true;
        GroupDetailLauncher.openGroupDetail(getActivity(), group);
        getActivity().finish();
    }

    private void loadSearchGroups() {
        // Keeps groups whose source is neither -1 nor 1; sources 0, 1, 2 and -1 leave only the 0
        // and 2 groups. It reads the arguments directly, so they and the list must be present.
        ArrayList<Group> groups = getArguments().getParcelableArrayList("searchFromGroups");
        this.searchGroups = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            Group g = groups.get(i);
            if (g.getSource() != -1 && g.getSource() != 1) {
                searchGroups.add(g);
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // FilterGroupsTask trims the keyword and matches it case-insensitively as a substring of
        // group names.
        filterGroups();
    }

    private ArrayList<Group> groupsInFolder(GroupFolder folder) {
        ArrayList<Group> groups;
        // A folder's own non-empty list is returned as it is. Otherwise groups in searchGroups
        // with a matching folder id are collected; for example, folder 7 over groups in folders 7,
        // 3 and 7 gives two groups.
        if (folder.getList() != null && !folder.getList().isEmpty()) {
            groups = (ArrayList<Group>) folder.getList();
        } else {
            ArrayList<Group> searchGroups2 = new ArrayList<>();
            for (Group g : searchGroups) {
                searchGroups2.add(g);
            }
            groups = new ArrayList<>();
            for (int i = 0; i < searchGroups2.size(); i++) {
                Group group = searchGroups2.get(i);
                if (group.getFolderId() == folder.getId()) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

}
