/*
 * Shows one group's detail page: header, cover image, a menu of group actions, and a tabbed pager
 * of the topic list plus topic folders. Loading runs in a fixed chain: loadGroupInfo starts loader
 * 12177, onGroupInfoLoaded swaps in the fetched Group and fills the header, then loadFolders
 * starts loader 12178, and onFoldersLoaded posts FoldersLoadedRunnable, which calls
 * setupFolderTabs. Both loaders share one DataLoader parse listener and one callbacks class that
 * dispatches on loader id. The small helper classes in this package hold a reference to the
 * fragment and read or change its group, userAuth, topicButton and loadingView directly. On a
 * failed load, a reload view retries either the whole chain or just the folder step.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupImage;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.JoinChecker;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 小组详情页
 */

public class GroupDetailFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * These ids are also hard-coded in GroupDataParseListener, so changing one here without
     * changing it there stops its results being parsed.
     */
    private static final int GROUP_LOADER_ID = 12177;
    private static final int FOLDER_LOADER_ID = 12178;
    /**
     * Passed to JoinChecker as its request id when a join is started.
     */
    private static final int JOIN_GROUP_REQUEST = 12179;

    /**
     * Request codes for activities launched from here, matched by value in onActivityResult.
     */
    private static final int FOLDER_CREATE_REQUEST = 13809;
    private static final int CHAT_CREATE_REQUEST = 13810;

    /**
     * handleMenuAction compares the tapped item's text against these labels, so each label is both
     * the shown text and the action key and must stay unique.
     */
    private static String CHAT_MENU_ITEM      = "一键群聊";
    private static String NOTICE_MENU_ITEM    = "发通知";
    private static String SETTINGS_MENU_ITEM  = "小组设置";
    private static String DETAIL_MENU_ITEM  = "小组详情";
    private static String FOLDER_MENU_ITEM    = "建文件夹";
    private static String FORWARD_MENU_ITEM   = "转发小组";
    private static String DATA_MENU_ITEM    = "资料管理";


    /**
     * Read from the arguments in onCreateView and replaced by the loaded object in
     * onGroupInfoLoaded; the listener classes read and change it through owner.group.
     */
    Group group;

    private View contentView;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    private View searchBar;

    private View groupProfileView;
    private GroupAvatar avatarView;
    private TextView nameView;
    private TextView memberCountView;
    private TextView topicCountView;

    /**
     * Package-visible because JoinGroupCallback enables and disables the button, and
     * FoldersLoadedRunnable and JoinGroupCallback show and hide the loading view.
     */
    Button topicButton;
    View loadingView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TopicPagerAdapter pagerAdapter;
    private TopicListFragment topicFragment;

    private ImageView coverImage;

    private View reloadView;

    /**
     * Stays null until the topic list fragment reports it through UserAuthListener; while it is
     * null, updateJoinButton hides the new-topic button.
     */
    UserAuth userAuth;

    /**
     * Both listeners hold this fragment; groupShowPicListener is registered in onAttach and
     * removed in onDestroy.
     */
    private TopicManager.TopicStateListener groupShowPicListener = new GroupShowPicListener(this);
    private TopicListFragment.OnUserAuthListener userAuthListener = new UserAuthListener(this);

    /**
     * The arguments must carry a Parcelable under "group"; onCreateView reads it, and a missing
     * entry leaves group null, which fails in initViews at group.getName().
     */
    public static GroupDetailFragment newInstance(Bundle args) {
        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Paired with removeTopicStateListener in onDestroy so the manager stops calling this
        // fragment after it is gone.
        TopicManager.getInstance().addTopicStateListener(groupShowPicListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_resource_list, container, false);

        // Must come before initViews, which sets the title from the group, and before
        // loadGroupInfo, which builds the request URL from its ids.
        group = getArguments().getParcelable("group");

        initViews(view);

        loadGroupInfo();

        return view;
    }

    /**
     * Looks up and wires the views; the tabs, loading view and reload view start hidden until a
     * load shows them.
     */
    private void initViews(View view) {
        contentView = view.findViewById(com.elnoren.share.R.id.content_view);

        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(group.getName());

        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);

        topicButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight2);
        topicButton.setOnClickListener(this);

        searchBar = view.findViewById(R.id.searchBar);
        searchBar.setOnClickListener(this);

        groupProfileView = view.findViewById(R.id.group_profile);
        groupProfileView.setOnClickListener(this);

        avatarView = (GroupAvatar) view.findViewById(R.id.ga_avatar);
        nameView = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
        memberCountView = (TextView) view.findViewById(R.id.tv_member_count);
        topicCountView = (TextView) view.findViewById(R.id.tv_topic_count);

        coverImage = (ImageView) view.findViewById(R.id.iv_group_cover);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) view.findViewById(R.id.vp_resource);
        // The pager keeps up to 10 pages on each side of the current one alive, so folder pages
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(10);

        loadingView = view.findViewById(io.vov.vitamio.R.id.loading);
        loadingView.setVisibility(View.GONE);
        reloadView = view.findViewById(io.vov.vitamio.R.id.reload);
        reloadView.setVisibility(View.GONE);
    }


    /**
     * Called only after a successful group load, so the group fields it reads come from the server
     * copy.
     */
    private void updateGroupInfo() {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);

        rightButton.setVisibility(View.VISIBLE);

        updateJoinButton();

        titleView.setText(group.getName());

        // A logo image gives a single small avatar (type 1); without one, the avatar is built from
        // the photo list (type 0).
        if (group.getLogo_img() != null) {
            avatarView.setImage(group.getLogo_img().getLitimg());
            avatarView.setImageType(1);
        } else {
            avatarView.setImage(group.getPhotoList());
            avatarView.setImageType(0);
        }

        nameView.setText(group.getName());
        memberCountView.setText("成员:" + group.getMem_count());
        topicCountView.setText("话题:" + group.getTopic_Count()); //显示话题数

        updateCoverImage();
    }

    /**
     * For a member (status_join 1), the button becomes a new-topic icon shown only when userAuth
     * has an operation auth whose add flag is 1. For example, a member whose add flag is 0, or
     * whose userAuth is still null, sees no button. A non-member always sees a visible "加入" text
     * button.
     */
    final void updateJoinButton() {
        if (group.getStatus_join() == 1) {
            topicButton.setText("");
            topicButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
            topicButton.setBackgroundResource(0);
            if (userAuth != null && userAuth.getOperationAuth() != null) {
                if (userAuth.getOperationAuth().getAdd() == 1) {
                    topicButton.setVisibility(View.VISIBLE);
                } else {
                    topicButton.setVisibility(View.GONE);
                }
            } else {
                topicButton.setVisibility(View.GONE);
            }
        } else {
            topicButton.setText("加入");
            topicButton.setTextColor(0xff0099ff);
            topicButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            topicButton.setBackgroundResource(R.drawable.bg_btn_common_border_blue_transparent);
            topicButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu is rebuilt on every open, so it reflects the group's current GroupAuth flags.
     */
    private void showMoreMenu() {
        List<String> menuItems = buildMenuItems();
        PopupMenu actionSheet = new PopupMenu();
        actionSheet.setup(getActivity(), menuItems);
        actionSheet.show(rightButton, Gravity.RIGHT | Gravity.TOP);
        actionSheet.setCallback(new MoreMenuListener(this, actionSheet));
    }

    /**
     * Text-based dispatch from the popup menu; a string that matches no label does nothing.
     */
    void handleMenuAction(String action) {
        if (StringUtils.isEqual(action, FOLDER_MENU_ITEM)) {
            openFolderCreate();
        } else if (StringUtils.isEqual(action, CHAT_MENU_ITEM)) {
            openChatCreate();
        } else if (StringUtils.isEqual(action, NOTICE_MENU_ITEM)) {
            openNoticeCreate(false);
        } else if (StringUtils.isEqual(action, DETAIL_MENU_ITEM)) {
            openGroupInfo();
        } else if (StringUtils.isEqual(action, DATA_MENU_ITEM)) {
            GroupDetailLauncher.openResourceManager(getActivity(), group.getId(), group.getBbsid(), 64172);
        } else if (StringUtils.isEqual(action, FORWARD_MENU_ITEM)) {
            shareGroup();
        }
    }

    /**
     * The detail item always comes first and the forward item last, with each middle item added
     * only when its GroupAuth flag equals 1. For example, chat=1, addTopicFolder=0 and addData=1
     * give detail, chat, data, forward. onGroupInfoLoaded replaces a null GroupAuth with an empty
     * one, so after a successful load this read never returns null.
     */
    private List<String> buildMenuItems() {
        List<String> menuItems = new ArrayList<>();

        GroupAuth groupAuth = group.getGroupAuth();

        menuItems.add(DETAIL_MENU_ITEM);

        if (groupAuth.getGroupChat() == 1) {
            menuItems.add(CHAT_MENU_ITEM);
        }
        if (groupAuth.getAddTopicFolder() == 1) {
            menuItems.add(FOLDER_MENU_ITEM);
        }
        if (groupAuth.getSendNotice() == 1) {
        }

        if (groupAuth.getAddData() == 1) {
            menuItems.add(DATA_MENU_ITEM);
        }

        menuItems.add(FORWARD_MENU_ITEM);

        return menuItems;
    }


    /**
     * The created folder is reported back under FOLDER_CREATE_REQUEST, where onActivityResult
     * reloads the topic page unless folderType is 2.
     */
    private void openFolderCreate() {
        Intent intent = new Intent(context, TopicCreateFolderActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("isCreate", true);
        data.putInt("from", 61217);
        data.putParcelable("groupInfo", group);
        data.putBoolean("isResFolder", false);
        intent.putExtras(data);

        getActivity().startActivityForResult(intent, FOLDER_CREATE_REQUEST);
    }

    /**
     * Passes this group as the single selected group; a chat id returned under CHAT_CREATE_REQUEST
     * is stored on the group.
     */
    private void openChatCreate() {
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList();
        list.add(group);
        info.list_group.addAll(list);

        Intent intent = new Intent(context, CreateChatOrAddMemberActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("selPersonInfo", info);
        data.putInt("chatCreateFrom", 1);
        intent.putExtras(data);

        getActivity().startActivityForResult(intent, CHAT_CREATE_REQUEST);
    }

    /**
     * When containTag is true, the notice gets the tag "circleId" followed by the group id. The
     * receiver list cannot be changed in the notice screen.
     */
    private void openNoticeCreate(boolean containTag) {
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList();
        list.add(group);
        info.list_group.addAll(list);

        Intent intent = new Intent(context, CreateNoticeActivity.class);
        intent.putExtra("selPersonInfo", info);
        intent.putExtra("canChangeReceiver", false);
        if (containTag) {
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivity(intent);
    }


    //小组详情页
    private void openGroupInfo() {

        // The group goes inside a nested Bundle under "args", not directly as an extra.
        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("group", group);
        intent.putExtra("args",data);
        startActivityForResult(intent, 65026);

    }



    //转发小组
    private void shareGroup() {
        // Forwards the whole group object through ForwardHelper, tagged with source type 7.
        SourceData data = new SourceData();
        data.setSourceType(7);
        data.setGroup(group);
        ForwardHelper.forward(getActivity(), data);
    }


    /**
     * Also called by GroupShowPicListener when the show-pic setting changes elsewhere.
     */
    final void updateCoverImage() {
        // The cover shows only when showPic is 1 and the logo has a non-empty image URL; every
        // other case hides it. For example, showPic 1 with no logo hides the cover.
        if (group.getShowPic() == 1) {
            if (group.getLogo_img() != null
                    && !StringUtils.isEmpty(group.getLogo_img().getImgUrl())) {
                // The target box is the screen width by 146 dp.
                int width = DensityUtils.getScreenWidth(getActivity());
                int height = DensityUtils.dp2px(getActivity(), 146.0f);
                GroupImage logoImage = group.getLogo_img();
                String url = logoImage.getImgUrl();
                if (logoImage.getWidth() > width && logoImage.getHeight() > height) {
                    ImageDisplayUtil.getSizedImageUrl(url, width, height, 2);
                }

                ImageDisplayUtil.loadImage(getActivity(), coverImage, url);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Mutates the given list in place, keeping only resources whose Cataid equals "100000017". The
     * topic list page is always page 0, and the kept folders follow in list order. The first call
     * creates the adapter and the single topicFragment. Later calls reuse that fragment, remember
     * the current tab and rebuild every other page.
     */
    void setupFolderTabs(List<Resource> folders) {
        // 只保留话题文件夹
        Iterator<Resource> iterator = folders.iterator();
        while (iterator.hasNext()) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove would raise during iteration.
            if (!StringUtils.isEqual(iterator.next().getCataid(), "100000017")) {
                iterator.remove();
            }
        }

        int tabIndex = 0;
        if (pagerAdapter == null) {
            pagerAdapter = new TopicPagerAdapter(getFragmentManager());
            Bundle args = new Bundle();
            args.putParcelable("group", group);
            topicFragment = TopicListFragment.newInstance(args);
            topicFragment.setOnUserAuthListener(userAuthListener);
            pagerAdapter.addPage(topicFragment, "话题");
        } else {
            // The current tab is saved before clearPages empties the adapter, so the same tab can
            // be restored after the rebuild.
            tabIndex = viewPager.getCurrentItem();
            pagerAdapter.clearPages();
            viewPager.removeAllViews();
            pagerAdapter.addPage(topicFragment, "话题");
        }


        for (Resource folder : folders) {
            Bundle args = new Bundle();
            args.putParcelable("group", group);
            args.putParcelable("folder", folder);
            Fragment fragment = ResourceFolderFragment.newInstance(args);
            String title = ResourceUtils2.getFolderInfo(folder).getFolderName();
            pagerAdapter.addPage(fragment, title);
        }

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Up to 4 tabs share the width in fixed mode; with 5 or more, the strip scrolls.
        if (tabLayout.getTabCount() <= 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }

        int currentTabIndex = viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // Each tab gets a custom TextView so the code can set its maximum width and selected
            // state itself.
            TextView tabTextView = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_tab_layout, null);

            tabTextView.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setCustomView(tabTextView);
            if (tabLayout.getTabCount() <= 4) {
                // Screen width minus 16 dp per tab is split evenly. For example, three tabs on a
                // 1080-pixel-wide screen where 48 dp converts to 144 pixels give (1080 - 144) / 3
                // = 312 pixels per label.
                tabTextView.setMaxWidth((DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), tabLayout.getTabCount() * 16)) / tabLayout.getTabCount());
            } else {
                tabTextView.setMaxWidth(DensityUtils.dp2px(getActivity(), 110));
            }

            if (i == currentTabIndex) {
                tabTextView.setSelected(true);
            }
        }

        tabLayout.setVisibility(View.VISIBLE);

        // If the rebuild left fewer pages, the saved index falls back to 0. For example, a saved
        // tab 3 with only 2 pages now gives 0.
        if (tabIndex >= pagerAdapter.getCount()) {
            tabIndex = 0;
        }
        if (tabIndex != 0) {
            viewPager.setCurrentItem(tabIndex);
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Dispatches taps by view id across the title buttons, search bar and profile header.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.fanzhou.core.R.id.btnLeft) {
            getActivity().onBackPressed();
        } else if (viewId == com.fanzhou.core.R.id.btnRight) {
            showMoreMenu();
        } else if (viewId == com.fanzhou.core.R.id.btnRight2) {
            // A member whose login state is 1 but whose real name is blank is sent to complete the
            // name first. Any other member opens topic creation, whose result comes back under
            // 65298. A non-member starts the join flow instead.
            if (group != null) {
                UserInfo userInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
                if (group.getStatus_join() == 1) {
                    if (userInfo.getLoginState() == 1
                            && StringUtils.isBlank(userInfo.getRealName())) {
                        Intent intent = new Intent(getActivity(), CompleteUserNameActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
                        Bundle data = new Bundle();
                        data.putParcelable("groupInfo", group);
                        intent.putExtra("args", data);
                        startActivityForResult(intent, 65298);
                    }
                } else {
                    joinGroup();
                }
            }
        } else if (viewId == R.id.searchBar) {
            if (group != null) {
                GroupDetailLauncher.openSearch(getActivity(), group, null);
            }
        } else if (viewId == R.id.group_profile) {
            GroupDetailLauncher.openGroupProfile(getActivity(), group);
        }
    }


    /**
     * Destroying the old loader first matters because initLoader reuses an existing loader with
     * the same id instead of starting a fresh request. Clearing the reload listener stops a second
     * tap from restarting the load while it is running.
     */
    final void loadGroupInfo() {
        Bundle args = new Bundle();
        String url = UrlBuilder.getCircleUrl(group.getId(), group.getBbsid(), LoginManager.getInstance(getActivity()).getCurrentUser().getId(), 256);
        args.putString("apiUrl", url);

        getLoaderManager().destroyLoader(GROUP_LOADER_ID);

        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        getLoaderManager().initLoader(GROUP_LOADER_ID, args, new GroupLoaderCallbacks());
    }


    /**
     * Normally reached from onGroupInfoLoaded; RetryClickListener also calls it directly to retry
     * just the folder step.
     */
    public void loadFolders() {
        Bundle args = new Bundle();
        String url = UrlBuilder.getRecsWithTypeUrl(1, group.getId(), -1L, 1);
        args.putString("apiUrl", url);

        getLoaderManager().destroyLoader(FOLDER_LOADER_ID);

        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        getLoaderManager().initLoader(FOLDER_LOADER_ID, args, new GroupLoaderCallbacks());
    }

    /**
     * A status of 1 counts as success. A positive lastUpdateTime from the previous object is
     * carried over, because the fetched Group replaces it. For example, an old value of 1500
     * overwrites the new one, while an old value of 0 keeps the fetched value. A missing GroupAuth
     * is replaced with an empty one so buildMenuItems can read its flags.
     */
    private void onGroupInfoLoaded(Result result) {
        if (result.getStatus() == 1) {
            long lastUpdateTime = group.getLastUpdateTime();
            group = (Group) result.getData();
            if (lastUpdateTime > 0) {
                group.setLastUpdateTime(lastUpdateTime);
            }

            if (group.getGroupAuth() == null) {
                GroupAuth groupAuth = new GroupAuth();
                group.setGroupAuth(groupAuth);
            }

            updateGroupInfo();

            loadFolders();

        } else {
            // On failure the reload view restarts the whole chain from the group request.
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new ReloadClickListener2(this));
            ToastUtils.showMessage(getActivity(), result.getMessage());
        }
    }

    /**
     * Pager setup adds fragments, so it is posted through the handler instead of running inside
     * the loader's onLoadFinished callback. On failure, the retry view reloads only the folders.
     */
    private void onFoldersLoaded(Result result) {
        if (result.getStatus() == 1) {
            List resources = (List) result.getData();

            handler.post(new FoldersLoadedRunnable(this, resources));
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new RetryClickListener(this));
            ToastUtils.showMessage(getActivity(), result.getMessage());
        }
    }

    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * One class serves both loaders, and a new instance is passed on each initLoader call.
     */
    private final class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // An unknown id returns a null loader.
            DataLoader loader = null;
            switch (id) {
                case GROUP_LOADER_ID:
                case FOLDER_LOADER_ID:
                    loader = new DataLoader(getActivity(), args);
                    // The parse step runs through GroupDataParseListener before onLoadFinished
                    // delivers the result.
                    loader.setOnCompleteListener(dataLoaderListener);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onResult(loader, (Result) data);
        }

        /**
         * The loader is destroyed before dispatch, so each result is handled once and the next
         * load with this id starts fresh.
         */
        public void onResult(Loader<Result> loader, Result data) {
            int id = loader.getId();
            getLoaderManager().destroyLoader(id);
            switch (id) {
                case GROUP_LOADER_ID:
                    onGroupInfoLoaded(data);
                    break;
                case FOLDER_LOADER_ID:
                    onFoldersLoaded(data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Declared after its first textual use in GroupLoaderCallbacks, but set when the fragment is
     * constructed, before any loader is created.
     */
    private DataLoader.OnCompleteListener dataLoaderListener = new GroupDataParseListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A folder that is created with a folderType other than 2 reloads the topic page.
        if (requestCode == FOLDER_CREATE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getExtras().getInt("folderType") != 2 && topicFragment != null) {
                topicFragment.loadTopicPage(true);
            }
        } else if (requestCode == CHAT_CREATE_REQUEST) {
            // Only a non-empty groupChatId returned inside the "data" bundle updates the group.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    String groupId = bundle.getString("groupChatId");
                    if (!StringUtils.isEmpty(groupId)) {
                        group.setGroupChatId(groupId);
                    }
                }
            }
        } else if (requestCode == 65298) {
            // A positive TopicId means a topic was created. The shared group cache is marked
            // changed and the topic list reloads.
            if (data != null && data.getIntExtra("TopicId", 0) > 0){
                GroupCache.getInstance().markChanged();
                if (topicFragment != null) {
                    topicFragment.loadTopicPage(true);
                }
            }
        }
    }

    /**
     * Runs only for non-members. JoinGroupCallback handles progress and the outcome of the check.
     */
    private void joinGroup() {
        if (group.getStatus_join() != 1) {
            JoinChecker joinChecker = JoinChecker.newInstance(context, group, getLoaderManager(), JOIN_GROUP_REQUEST);
            joinChecker.setCallback(new JoinGroupCallback(this));
            joinChecker.showJoinRequest(contentView, new GroupApplyCallback(this));
        }
    }

    /**
     * Sends an implicit broadcast with only an action set; called after a successful join.
     */
    final void sendViewerBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppViewerActivity");
        context.sendBroadcast(intent);
    }

    final void sendSupermarketBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        TopicManager.getInstance().removeTopicStateListener(groupShowPicListener);

        super.onDestroy();
    }

    /**
     * fragments and titles are parallel lists that addPage keeps the same length, so position i in
     * one matches position i in the other.
     */
    static class TopicPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as gone on each
         * notifyDataSetChanged, so it requests pages again after a rebuild instead of keeping
         * stale ones.
         */
        @Override
        public int getItemPosition(Object object) {

            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Clears both lists together and notifies the pager before setupFolderTabs adds the new
         * pages.
         */
        public void clearPages() {
            fragments.clear();
            titles.clear();
            notifyDataSetChanged();

        }
    }

}
