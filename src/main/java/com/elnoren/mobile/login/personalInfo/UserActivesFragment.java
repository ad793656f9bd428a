/*
 * Shows a profile page for one user as a list of menu rows (subjects, actions, notes, topics,
 * joined groups, followed users, subscriptions, reading time), with a footer for shielding and
 * reporting that user. onViewCreated reads the UserProfile and optional flower counts from the
 * arguments, builds the rows, installs the adapter, requests the profile's privacy state, and
 * fills counts either from the passed data or through FlowerManager. A row tap goes through
 * openMenuItem; on another user's page the subscription and action rows depend on followStatus and
 * fansStatus, and while those are unknown the tap is parked in pendingItem and replayed by
 * loadPrivacy's callback. The shield, share-check and action-privacy requests each run through
 * LoaderManager under their own id, with loadingView shown while they run.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.ActionListFragment;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.MyFollowToFollowMeActivity;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.JoinedGroupFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.note.event.EmptyNoteHolder;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 个人动态
 */

public class UserActivesFragment extends BaseFragment2 implements View.OnClickListener{
    /**
     * Loader ids kept distinct so the shield, share-check and action-privacy requests each occupy
     * their own LoaderManager slot and never reuse each other's loader.
     */
    private static final int loaderSubscribe =0xf007;//订阅
    private static final int loaderAction =0xf008;
    private static final int loaderShield =0xf009;//屏蔽

    /**
     * Return values of relationState; they are matched against the follow and interest flags of
     * the loaded profile.
     */
    private static final int  relationMutual = 1;//互相关注
    private static final int relationOneWay = 0;//单向
    private static final int relationNone = -1;//未关注

    /**
     * Values stored under the "tag" key of each row map; openMenuItem and applyFlowerCounts decide
     * what a row does and which count it shows by comparing against these.
     */
    private static final String tagSubject = "hisSubject";//课程，主题作者身份
    private static final String tagNote = "hisNote";//笔记
    private static final String tagGroup = "addedGroup";//加入的组织
    private static final String tagSubscription = "hisSubscrip";//书房订阅
    private static final String tagAction = "hisAction";//活动
    private static final String tagAttention = "myAttent";//关注用户
    private static final String tagReadTime = "readTime";//读书时长
    private static final String tagTopic = "hisTopic";//个人主题

    private TextView titleView;
    private View topBar;
    private Button leftButton;


    /**
     * Argument key under which the UserProfile arrives; openFollowList also uses it as the intent
     * extra key for the UserInfo it passes on.
     */
    private static final String extraUser =
            "user";

    /**
     * Cached in onAttach and shared by every request in this fragment, so each request must
     * destroy its own id before starting again.
     */
    private LoaderManager loaderManager;
    Activity activity;


    private RecyclerView recyclerView;
    /**
     * Row models in display order; each map holds "tag", "name", "count" (a display string) and
     * "isShowArrow" (a Boolean). The adapter holds this same list, so edits here show after a
     * notify.
     */
    private ArrayList<HashMap<String,Object>> menuItems;
    private ActivesAdapter adapter;
    private FooterWrapperAdapter footerAdapterWrapper;

    private ProfileFooterView footerView;
    private ContactManager friendChecker;
    UserProfile profile;

    /**
     * Both start at -1, so relationState reports relationNone until loadPrivacy has returned a
     * profile and copied its follow and interest flags here.
     */
    int followStatus = -1;
    int fansStatus = -1;
    private FlowerManager flowerHelper;
    /**
     * Counts handed in through the arguments; when present, no flower request is made.
     */
    UserFlower userFlower;
    private TextView loadingText;
    View loadingView;
    //菜单点击事件通知状态改变时候触发刷新，这时候记录下用户点击菜单项
    HashMap<String, Object> pendingItem;
    //刷新状态的时候使用的请求个人信息
    boolean loadRequested;


    /**
     * Caches the host activity and the helpers the rest of the fragment relies on before any view
     * exists, since every click and loader callback uses activity directly.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        flowerHelper = FlowerManager.getInstance();
        friendChecker = new ContactManager(this.activity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the hosting container
        // rather than from the XML.
        View contentView = inflater.inflate(R.layout.fragment_user_his_actives,null);

        initViews(contentView);

        return contentView;
    }

    /**
     * Binds the shared views and configures the optional top bar; when the fragment has no
     * arguments the top bar keeps the visibility given in the layout.
     */
    private void initViews(View contentView) {
        topBar = contentView.findViewById(R.id.topBar);
        leftButton = (Button) contentView.findViewById(com.fanzhou.core.R.id.btnLeft);
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.lvItem);
        recyclerView.setHasFixedSize(true);//设置固定大小
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadingView = contentView.findViewById(io.vov.vitamio.R.id.pbWait);
        loadingText = (TextView)contentView.findViewById(io.vov.vitamio.R.id.tvLoading);

        // "isShowTopBar" defaults to false when absent, so the bar is hidden unless a caller asks
        // for it and supplies "activityTitle".
        if (getArguments() != null) {
            boolean isShow = getArguments().getBoolean("isShowTopBar");
            if (isShow) {
                topBar.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                String title = getArguments().getString("activityTitle");
                titleView.setText(title);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back button in the top bar goes through onBackPressed so the updated
                        // profile is returned to the caller as the activity result.
                        onBackPressed();
                    }
                });
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Steps run in this order because the adapter needs the rows, and applyFlowerCounts and
     * loadPrivacy's callback both need the adapter and footer to exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profile = (UserProfile) getArguments().getSerializable(extraUser);
        userFlower = (UserFlower) getArguments().getParcelable("userFlowerData");
        // Without a profile nothing else is set up: no rows, no adapter, no requests.
        if (profile==null) {
            //e.g. 用户的信息为空
            ToastUtils.showText(activity,"用户数据为空");
        } else {
            buildMenuItems();
            setupAdapter();
            loadPrivacy();
            if(userFlower==null) {
                loadFlowerData();
            }else{
                // Passed-in counts are applied at once, skipping the network request and its
                // spinner.
                applyFlowerCounts(userFlower.getCount());
            }
        }
    }

    //构建页面上的一些菜单项目，不需要异步加载的部分（如花朵的数量，隐私状态等），在component创建的时候完成
    private void buildMenuItems() {
        // Four title sets: the viewer's own page, sex 0, sex 1, and any other sex value, which
        // gets the neutral wording.
        boolean isOwnerSelf = isSelfProfile(profile);
        String mySubjects,myNote,myJoinGroups,myCollection,myActive,myAttention,myReadTime,myTopic;
        //根据性别设置标题
        if (isOwnerSelf) {
            mySubjects = getString(R.string.something_xuexitong_myownsubjects);
            myNote = getString(R.string.something_xuexitong_mynote);
            myJoinGroups = getString(R.string.something_xuexitong_myjoingroups);
            myCollection = getString(R.string.something_xuexitong_mycollection);
            myActive = getString(R.string.something_xuexitong_myAction);
            myAttention = getString(R.string.something_xuexitong_myAttention);
            myReadTime = getString(R.string.something_xuexitong_myReadTime);
            myTopic = getString(R.string.something_xuexitong_myTopic);
        } else if(profile.getSex()==0) {//女
            mySubjects = getString(R.string.something_xuexitong_herownsubjects);
            myNote = getString(R.string.something_xuexitong_hernote);
            myJoinGroups = getString(R.string.something_xuexitong_herjoingroups);
            myCollection = getString(R.string.something_xuexitong_hercollection);
            myAttention = getString(R.string.something_xuexitong_herAttention);
            myActive = getString(R.string.something_xuexitong_herAction);
            myReadTime = getString(R.string.something_xuexitong_herReadTime);
            myTopic = getString(R.string.something_xuexitong_herTopic);
        } else if(profile.getSex()==1) {//男
            mySubjects = getString(R.string.something_xuexitong_hisownsubjects);
            myNote = getString(R.string.something_xuexitong_hisnote);
            myJoinGroups = getString(R.string.something_xuexitong_hisjoingroups);
            myCollection = getString(R.string.something_xuexitong_hiscollection);
            myActive = getString(R.string.something_xuexitong_hisAction);
            myAttention = getString(R.string.something_xuexitong_hisAttention);
            myReadTime = getString(R.string.something_xuexitong_hisReadTime);
            myTopic = getString(R.string.something_xuexitong_hisTopic);
        } else {//ta
            mySubjects = getString(R.string.something_xuexitong_himownsubjects);
            myNote = getString(R.string.something_xuexitong_himnote);
            myJoinGroups = getString(R.string.something_xuexitong_himjoingroups);
            myCollection = getString(R.string.something_xuexitong_himcollection);
            myActive = getString(R.string.something_xuexitong_taAction);
            myAttention = getString(R.string.something_xuexitong_taAttention);
            myReadTime = getString(R.string.something_xuexitong_taReadTime);
            myTopic = getString(R.string.something_xuexitong_taTopic);
        }
        isFriend(buildUserInfo());
        menuItems = new ArrayList<>();
        // Count starts as an empty string so rows render with no number until applyFlowerCounts
        // fills them in.
        HashMap<String, Object> mapSubject = new HashMap<>();
        mapSubject.put("tag", tagSubject);
        mapSubject.put("name", mySubjects);
        mapSubject.put("count","");
        mapSubject.put("isShowArrow", true);
        menuItems.add(mapSubject);
        HashMap<String, Object> mapAction = new HashMap<>();
        mapAction.put("tag", tagAction);
        mapAction.put("name", myActive);
        mapAction.put("count","");
        mapAction.put("isShowArrow", true);
        menuItems.add(mapAction);
        HashMap<String, Object> mapNote = new HashMap<>();
        mapNote.put("tag", tagNote);
        mapNote.put("name", myNote);
        mapNote.put("count","");
        mapNote.put("isShowArrow", true);
        menuItems.add(mapNote);
        HashMap<String, Object> mapTopic = new HashMap<>();
        mapTopic.put("tag", tagTopic);
        mapTopic.put("name", myTopic);
        mapTopic.put("count","");
        mapTopic.put("isShowArrow", true);
        menuItems.add(mapTopic);

        HashMap<String, Object> mapGroup = new HashMap<>();
        mapGroup.put("tag", tagGroup);
        mapGroup.put("name", myJoinGroups);
        mapGroup.put("count","");
        mapGroup.put("isShowArrow", true);
        menuItems.add(mapGroup);
        HashMap<String, Object> mapAttention = new HashMap<>();
        mapAttention.put("tag", tagAttention);
        mapAttention.put("name", myAttention);
        mapAttention.put("count","");
        mapAttention.put("isShowArrow", true);
        menuItems.add(mapAttention);
        HashMap<String, Object> mapSubscription = new HashMap<>();
        mapSubscription.put("tag", tagSubscription);
        mapSubscription.put("name", myCollection);
        mapSubscription.put("count","");
        mapSubscription.put("isShowArrow", true);
        menuItems.add(mapSubscription);
        HashMap<String, Object> mapReadTime = new HashMap<>();
        mapReadTime.put("tag", tagReadTime);
        mapReadTime.put("name", myReadTime);
        mapReadTime.put("count","");
        // Reading time is the only row whose arrow depends on ownership, matching openMenuItem,
        // where that row opens a page only for the viewer's own profile.
        mapReadTime.put("isShowArrow", isOwnerSelf);
        menuItems.add(mapReadTime);
    }


    /**
     * Wraps the row adapter so the profile footer appears after the rows; the footer forwards
     * shield and report clicks back into this fragment.
     */
    private void setupAdapter() {
        adapter = new ActivesAdapter(menuItems);
        footerAdapterWrapper = new FooterWrapperAdapter(adapter);
        footerView = new ProfileFooterView(activity);
        footerView.setmFooterItemClickListener(new OnFooterItemClickListener() {
            @Override
            public void onShieldClick(String objectPuid, int shieldValue) {
                setShieldStatus(objectPuid, shieldValue);
            }

            @Override
            public void onReportClick(String reportContent, int sourceType) {
                openGroupReport(reportContent, sourceType);
            }
        });
        // The footer is first drawn from the argument profile; loadPrivacy and the shield refresh
        // later replace it with newer data.
        footerView.setUserProfile(profile);
        //添加 footerView
        footerAdapterWrapper.addFooterView(footerView);
        recyclerView.setAdapter(footerAdapterWrapper);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checks friendship by user id first and falls back to puid; with both empty the answer is
     * false.
     */
    private boolean isFriend(UserInfo userInfo) {
        if(!StringUtils.isEmpty(userInfo.getId())) {
            return friendChecker.isFriendById(userInfo.getId());
        }else if(!StringUtils.isEmpty(userInfo.getPuid())) {
            return friendChecker.isFriendByPuid(userInfo.getPuid());
        }
        return false;
    }

    /**
     * Dispatches a row tap by its tag. Subscription and action rows on another user's page need a
     * known relation: unknown triggers loadPrivacy and parks the row in pendingItem, mutual follow
     * opens the content, and one-way follow only shows a toast.
     */
    private void openMenuItem(HashMap<String, Object> menuItem) {
        int relation = relationState();
        boolean owner = isSelfProfile(profile);
        String tag = (String) menuItem.get("tag");
        if(StringUtils.isEqual(tagSubject,tag)) {
                openSubjects((String) menuItem.get("count"));
        } else if(StringUtils.isEqual(tagNote,tag)) {
            openNotes();
        } else if(StringUtils.isEqual(tagGroup,tag)) {
            openGroupList((String) menuItem.get("count"));
        } else if(StringUtils.isEqual(tagSubscription,tag)) {
            if(!owner) {
                if (relation == relationNone) {
                    loadPrivacy();
                    // Kept so loadPrivacy's callback can replay this tap once the relation is
                    // known.
                    pendingItem = menuItem;
                } else if (relation == relationMutual) {
                    openSubscriptionList();
                    pendingItem = menuItem;
                } else {
                    ToastUtils.showText(activity,"相互关注才可以看哦");
                }

            }else {
                //自己
                openResourceList(owner);
            }
        } else if(StringUtils.isEqual(tagAction,tag)) {
            if(!owner) {
                if (relation == relationNone) {
                    loadPrivacy();
                    pendingItem = menuItem;
                } else if (relation == relationMutual) {
                    openActions();
                    pendingItem = menuItem;
                } else {
                    ToastUtils.showText(activity,"相互关注才可以看哦");
                }
            } else {
                openActionList(owner);
            }
        } else if(StringUtils.isEqual(tagTopic,tag)) {
            // Notes and topics open the same fragment and differ only in the "tag" argument passed
            // to it.
            openTopics();
        } else if(StringUtils.isEqual(tagAttention,tag)) {
            openFollowList(owner);
        }
         else if(StringUtils.isEqual(tagReadTime,tag)) {
            // On another user's page the reading-time row ignores taps.
            if(owner) {
                openWebPage();
            }
        }
    }


    /**
     * Opens the follow lists for the profile user, telling the target whether it is the viewer's
     * own account.
     */
    private void openFollowList(Boolean owner) {
        Intent intent = new Intent(activity, MyFollowToFollowMeActivity.class);
        intent.putExtra("isCurrentUser",owner);
        intent.putExtra(extraUser,buildUserInfo());
        activity.startActivity(intent);
    }

    /**
     * Opens the rank list page in the web viewer with a blank title.
     */
    private void openWebPage() {

        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("url", UrlBuilder.rankListUrl());
        intent.putExtra("useClientTool", 1);
        intent.putExtra("title", " ");
        activity.startActivity(intent);
    }

    /**
     * Mutual only when both flags are 1, none only when both are -1, and every other mix counts as
     * one-way. Example: follow 1 and interest 0 gives relationOneWay; follow -1 and interest 1
     * also gives relationOneWay.
     */
    private int relationState() {
       if(followStatus == 1 && fansStatus==1) {
            return relationMutual;
        } else if(followStatus==-1&&fansStatus==-1){
            return relationNone;
        } else {
            return relationOneWay;
        }
    }

    private void setShieldStatus(String objectPuid, int shieldValue) {//屏蔽
        // Any earlier shield loader is destroyed first; initLoader would otherwise hand back the
        // existing loader with its old URL instead of creating one with this bundle.
        loaderManager.destroyLoader(loaderShield);
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("正在设置，请稍候");
        // The URL combines the viewer's id, the puid from the footer, the profile's puid and the
        // requested shield value.
        String url = UrlBuilder.getShieldUrl(currentLoginUser().getId(), objectPuid,profile.getPuid(), shieldValue);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(loaderShield, bundle, new ShieldLoaderCallbacks());

    }


    /**
     * Runs the shield request as a MsgLoader that reads the bundle's "url" entry, then updates the
     * local profile and footer from the outcome.
     */
    private class ShieldLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleShieldResult(loader, (TMsg<String>) data);
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            // Returns null for any other id; this callback object is only ever registered under
            // loaderShield.
            if (id == loaderShield) {
                return new MsgLoader<String>(activity, args, String.class,false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Destroys the loader once its result is handled so the next shield click starts a fresh
         * request.
         */
        public void handleShieldResult(Loader<TMsg<String>> loader, TMsg<String> result) {
            loaderManager.destroyLoader(loaderShield);
            loadingView.setVisibility(View.GONE);

            if (result.getResult() == 1) {
                // Flips the local flag: 1 becomes 0 and any other value becomes 1, mirroring the
                // change the server accepted.
                profile.setIsShield(profile.getIsShield() == 1?0:1);
                startDelayedRefresh(profile.getIsShield());
                // Broadcast so other screens listening for EmptyNoteHolder can reload their
                // content after the shield change.
                EventBus.getDefault().post(new EmptyNoteHolder());
            } else {
                // On failure the footer is redrawn from the unchanged profile, then the server
                // message, or a default text, is shown.
                footerView.refreshState(profile);
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "设置失败了";
                }
                ToastUtils.showText(activity, msg);
            }
        }
    }


    /**
     * Returns the current profile, including any shield or relation changes made here, to the
     * caller inside an "args" bundle under "userProfile".
     */
    @Override
    public boolean onBackPressed() {
        boolean used = super.onBackPressed();
        Intent data = new Intent();
        Bundle args = new Bundle();
        args.putSerializable("userProfile", profile);
        data.putExtra("args", args);
        activity.setResult(Activity.RESULT_OK, data);
        return used;
    }

    /**
     * Waits 2000 ms on a background thread and only then redraws the footer on the UI thread, and
     * only if the fragment is still resumed and the shield value is still the one passed in.
     * Example: shielding (1) then unshielding (0) within two seconds makes the first thread see 0,
     * differ from 1, and skip its redraw.
     */
    private void startDelayedRefresh(final int isShield) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (UserActivesFragment.this.isResumed()) {
                        if (profile.getIsShield() == isShield) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    footerView.setUserProfile(profile);
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Asks the server whether the other user has shared files before opening their study room;
     * DataLoader reads the URL from "apiUrl".
     */
    private void openSubscriptionList() {

        loaderManager.destroyLoader(loaderSubscribe);
        String url = UrlBuilder.getShareCheckUrl(profile.getUid(),profile.getPuid()
                );
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        // Looks the label up inside loadingView and shows the opening text while the check runs.
        TextView loadingText = (TextView)loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        loadingText.setText("正在打开，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(loaderSubscribe, bundle, new ShareCheckLoaderCallbacks());
    }

    private class ShareCheckLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleShareCheckResult(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Opens the other user's resource list only when the response has result 1 and
         * data.isExists 1; any other answer, an empty body, or a parse error ends in a toast.
         */
        public void handleShareCheckResult(Loader loader, Result result) {
            loaderManager.destroyLoader(loaderSubscribe);
            loadingView.setVisibility(View.GONE);
            String response = result.getRawData();
            if(StringUtils.isEmpty(response)) {
                ToastUtils.showText(activity, activity.getString(com.elnoren.share.R.string.exception_data_get_error));
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.optInt("result") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        if(data.optInt("isExists") == 1) {
                            openResourceList(false);
                        } else {
                            ToastUtils.showText(activity, "该好友没有可分享的文件噢");
                        }

                    } else {
                        // Uses the server's errorMsg when present, otherwise the generic data
                        // error string.
                        String error = json.optString("errorMsg");
                        if(StringUtils.isEmpty(error)) {
                            error = activity.getString(com.elnoren.share.R.string.exception_data_get_error);
                        }
                        ToastUtils.showText(activity, error);
                    }
                } catch (Exception e) {
                    ToastUtils.showText(activity, ImageDisplayUtil.getErrorMessage(activity, e));
                }
            }
        }
    }
    /**
     * The viewer's own list opens ResourceActivity with a back button; another user's list opens
     * SubscripeTabFragment in a container, identified by uid, or by puid when uid is empty.
     */
    private void openResourceList(boolean ifOwnerSelf) {
        Intent intent;
        if(ifOwnerSelf) {
            intent = new Intent(activity, ResourceActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isShowBackBtn", true);
            intent.putExtra("args", args);
        } else {
            intent = new Intent(activity, ContainerFragmentActivity.class);
            intent.putExtra("class", SubscripeTabFragment.class.getName());
            Bundle args = new Bundle();
            args.putString("name", profile.getName());
            args.putString("commonTitle", "书房");
            if(StringUtils.isEmpty(profile.getUid())) {
                args.putString("puid", profile.getPuid());
            } else {
                args.putString("uid", profile.getUid());
            }
            intent.putExtra("data", args);
        }
        activity.startActivity(intent);
    }

    /**
     *
     * @param collectedCount 来自个人主页哪一项，可能直接传过来个数，而不需要再请求
     */
    private void openGroupList(String collectedCount) {
        // The count string comes from the row map: empty before counts load, so it becomes 0,
        // otherwise a decimal number such as "12", which becomes 12.
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", JoinedGroupFragment.class.getName());
        Bundle args = new Bundle();
        args.putSerializable("userInfo", buildUserInfo());
        args.putInt("addedGroupCount",StringUtils.isEmpty(collectedCount)?0:Integer.parseInt(collectedCount));
        intent.putExtra("data", args);
        activity.startActivity(intent);
    }

    private void openNotes() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ShareDynamicFragment.class.getName());
        Bundle args = new Bundle();
        UserInfo userInfo = buildUserInfo();
        // fuid is added only when the profile has a uid; without a puid nothing is started at all.
        if (!StringUtils.isEmpty(userInfo.getId())) {
            args.putString("fuid", userInfo.getId());
        }
        String puid = userInfo.getPuid();
        if (!TextUtils.isEmpty(puid)) {
            args.putString("puid", puid);
            args.putString("aboutUserName", userInfo.getRealName());
            args.putString("tag", "note");
            intent.putExtra("data", args);
            activity.startActivity(intent);
        }
    }
    private void openTopics() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ShareDynamicFragment.class.getName());
        Bundle args = new Bundle();
        UserInfo userInfo = buildUserInfo();
        if (!StringUtils.isEmpty(userInfo.getId())) {
            args.putString("fuid", userInfo.getId());
        }
        String puid = userInfo.getPuid();
        if (!TextUtils.isEmpty(puid)) {
            args.putString("puid", puid);
            args.putString("aboutUserName", userInfo.getRealName());
            args.putString("tag", "topic");
            intent.putExtra("data", args);
            activity.startActivity(intent);
        }
    }

    /**
     * For the viewer's own page the pronoun stays empty and no subjectCount is sent; for others
     * the pronoun follows sex 0, 1, or other, and the row's count is parsed with empty meaning 0.
     */
    private void openSubjects(String collectedCount) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("userPuid", profile.getPuid());
        args.putString("hisUid",profile.getUid());
        String titleNamed = "";
        if (!isSelfProfile(profile)) {
            if (profile.getSex() == 0) {
                titleNamed = "她";
            } else if (profile.getSex() == 1) {
                titleNamed = "他";
            } else {
                titleNamed = "ta";
            }
            args.putInt("subjectCount",(StringUtils.isEmpty(collectedCount)?
                    0:Integer.parseInt(collectedCount)));
        }
        args.putString("titleNamed", titleNamed);

        intent.putExtra("data", args);
        activity.startActivity(intent);
    }

    /**
     * Copies the profile's fields into a UserInfo, with the profile uid becoming the info id;
     * returns null when no profile is set.
     */
    private UserInfo buildUserInfo() {
        if (profile == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setId(profile.getUid());
        info.setRealName(profile.getName());
        info.setSex(profile.getSex());
        info.setAvatarUrl(profile.getPic());
        info.setUnitId(profile.getFid());
        info.setDepartment(profile.getDept());
        info.setRights(profile.getRights());
        info.setEmail(profile.getEmail());
        info.setPhone(profile.getPhone());
        info.setPuid(profile.getPuid());
        return info;
    }

    /**
     * Requests the counts for the viewed user on behalf of the logged-in user, then fills the rows
     * through applyFlowerCounts.
     */
    private void loadFlowerData() {
        UserInfo userInfo = currentLoginUser();
        // For a guest or when no user is logged in, no spinner is shown and no counts are loaded.
        if(userInfo==null || LoginManager.getInstance(activity).isGuest()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);

        flowerHelper.loadUserFlower(activity, loaderManager, userInfo.getId(), profile.getUid(),
                profile.getPuid(),new FlowerManager.Callback() {
                    @Override
                    public void onLoaded(UserFlowerData result) {
                        // The spinner is hidden before the resumed check, so it also goes away
                        // when the result arrives after the fragment has paused; the counts
                        // themselves are then dropped.
                        loadingView.setVisibility(View.GONE);
                        if (!UserActivesFragment.this.isResumed()) {
                            return;
                        }
                        if(result!=null) {
                            applyFlowerCounts(result);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes a display string into each row's "count" by tag, then redraws the list; negative
     * counts and untagged rows show "0".
     */
    private void applyFlowerCounts(UserFlowerData result) {
        if (result != null) {
            for (HashMap<String, Object> menuItem : menuItems) {
                String tag = (String) menuItem.get("tag");
                int count;
                if(StringUtils.isEqual(tagSubject,tag)) {
                    count = result.getMySpecialCount();
                } else if(StringUtils.isEqual(tagNote,tag)) {
                    count = result.getNoteCount();
                } else if(StringUtils.isEqual(tagGroup,tag)) {
                    count = result.getCircleCount();
                } else if(StringUtils.isEqual(tagSubscription,tag)) {
                    count = result.getSubCount();
                } else if(StringUtils.isEqual(tagAction,tag)) {
                    count = result.getPv();
                } else if(StringUtils.isEqual(tagAttention,tag)) {
                    count = result.getFolowCount();
                } else if(StringUtils.isEqual(tagReadTime,tag)) {
                    // The duration is split as minutes into hours and minutes. Example: 135 gives
                    // "2 <hour> 15 <min>", 45 gives "45 <min>", 120 gives "2 <hour> " with no
                    // minutes part, and 0 or less gives "0".
                    int hour = result.getReadDuration()/60;
                    int min =  result.getReadDuration()%60;
                    String durationText =  "";
                    if (result.getReadDuration() <= 0) {
                        durationText = "0";
                    } else if (hour < 1) {
                        durationText = min + " " + activity.getString(R.string.persioninfo_userflower_min);
                    } else {
                        durationText = hour + " " + activity.getString(R.string.persioninfo_userflower_hour) + " ";
                        if (min > 0) {
                            durationText += min + " " + activity.getString(R.string.persioninfo_userflower_min);
                        }
                    }
                    menuItem.put("count",durationText);
                    // Skips the shared numeric formatting below, which would overwrite the
                    // duration text.
                    continue;
                } else if(StringUtils.isEqual(tagTopic,tag)) {
                    count = result.getTopicCount();
                } else {
                    count = -1;
                }
                if(count<0) {
                    menuItem.put("count","0");
                } else {
                    menuItem.put("count",count+"");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private UserInfo currentLoginUser(){
        return LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * Treats the profile as the viewer's own when either the user id matches the profile uid or
     * the puids match.
     */
    private boolean isSelfProfile(UserProfile profile) {
        UserInfo mine = currentLoginUser();
        return StringUtils.isEqual(mine.getId(),profile.getUid())
                || StringUtils.isEqual(mine.getPuid(),profile.getPuid());
    }



    /**
     * Queries the privacy setting with code "32" before opening another user's action list;
     * handlePrivacy reads the same code from the reply.
     */
    private void openActions() {

        loaderManager.destroyLoader(loaderAction);
        String url = UrlBuilder.getPrivacyUrl(profile.getUid(), profile.getPuid(),"32");
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        TextView loadingText = (TextView)loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        loadingText.setText("正在打开，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(loaderAction, bundle, new ActionListLoaderCallbacks());
    }

    /**
     * Runs the action-privacy request as a DataLoader and hands a successful result list to
     * handlePrivacy.
     */
    class ActionListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private ActionListLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleActionResult(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            DataLoader loader = new DataLoader(activity, bundle);
            loader.setOnCompleteListener(new com.fanzhou.loader.OnCompleteListener() {
                @Override
                public void onComplete(Loader loader, Result result) {
                }
            });
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Status 1 means the data is a list of PersonalPrivacy entries; otherwise the server
         * message, or a default text, is shown.
         */
        public void handleActionResult(Loader loader, Result result) {
            loaderManager.destroyLoader(loaderAction);
            loadingView.setVisibility(View.GONE);
            if (result.getStatus() == 1) {
                List<PersonalPrivacy> list = (List<PersonalPrivacy>) result.getData();
                handlePrivacy(list);
            } else {
                String msg = result.getMessage();
                if (StringUtils.isEmpty(msg)) {
                    msg = "访问失败了，稍候再试吧";
                }
                ToastUtils.showText(activity, msg);
            }
        }
    }

    /**
     * Acts on each entry with code 32: status 1 opens the action list and any other status shows a
     * toast. With no such entry nothing happens.
     */
    private void handlePrivacy(List<PersonalPrivacy> personalPrivacyList) {
        PersonalPrivacy personalPrivacy;
        for (int i = 0; i < personalPrivacyList.size(); i++) {
            personalPrivacy = personalPrivacyList.get(i);
            if (personalPrivacy.getCode() == 32){
                if (personalPrivacy.getStatus() == 1) {
                    openActionList(isSelfProfile(profile));
                } else {
                    ToastUtils.showText(activity,"对方暂未开放哦");
                }
            }

        }
    }
    /**
     * Title follows the same self, sex 0, sex 1, other choice as buildMenuItems; the target is
     * identified by uid, or by puid when uid is empty.
     */
    private void openActionList(boolean isCurrentUser) {
        String title;
        if (isCurrentUser) {
            title = getString(R.string.something_xuexitong_myAction);
        } else if (profile.getSex() == 0) {//女
            title = getString(R.string.something_xuexitong_herAction);
        } else if (profile.getSex() == 1) {//男
            title = getString(R.string.something_xuexitong_hisAction);
        } else {//ta
            title = getString(R.string.something_xuexitong_taAction);
        }

        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ActionListFragment.class.getName());
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", true);
        if (!StringUtils.isEmpty(profile.getUid())) {
            args.putString("uid", profile.getUid());
        } else {
            args.putString("puid", profile.getPuid());
        }
        args.putString("title", title);
        intent.putExtra("data", args);
        activity.startActivity(intent);
    }


    //获取个人信息，受影响的主要是显示哪些菜单项目，点击某一项目的跳转逻辑
    private void loadPrivacy() {
        // loadRequested keeps a second tap from starting another profile request while one is
        // pending; it is cleared in the callback.
        if(!loadRequested) {
            loadRequested = true;
            new UserProfileLoader().load(buildUserInfo(),
                    new UserProfileLoader.Callback() {

                        @Override
                        public void onLoaded(UserProfile result) {
                            if(!UserActivesFragment.this.isResumed()) {
                                return;
                            }
                            loadRequested = false;
                            if (result != null) {
                                // The fresh profile replaces the current one, and its follow and
                                // interest flags drive relationState from here on.
                                profile = result;
                                followStatus = profile.getFollow();
                                fansStatus = profile.getInterest();
                                footerView.setUserProfile(profile);
                                if(pendingItem!=null) {
                                    // The parked tap is replayed only when the relation is now
                                    // known; either way it is cleared so it runs at most once per
                                    // reply.
                                    if(relationState()!=-1) {
                                        openMenuItem(pendingItem);
                                    }
                                    pendingItem = null;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the report screen for the profile user with the report type and source chosen in the
     * footer.
     */
    private void openGroupReport(String reportContent, int sourceType) {
        Intent intent = new Intent(activity, GroupReportActivity.class);
        Bundle args = new Bundle();
        args.putString("uid", profile.getUid());
        args.putString("type", reportContent);
        args.putInt("sourceId",sourceType);
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Binds each row map to a label, a count and an optional right arrow, and routes taps to
     * openMenuItem with that row's map.
     */
    class ActivesAdapter extends RecyclerView.Adapter {

        private ArrayList<HashMap<String,Object>> items;
        public ActivesAdapter(ArrayList<HashMap<String,Object>> items){
            this.items=items;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params come from the RecyclerView.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_his_actives_view,null);
            return new ActiveViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ActiveViewHolder actHolder = (ActiveViewHolder)holder;
            final HashMap<String,Object> map = items.get(position);
            if(map!=null){
                actHolder.labelView.setText((String)map.get("name"));
                actHolder.countView.setText((String)map.get("count"));
                // Every row map sets "isShowArrow" in buildMenuItems, so this cast always has a
                // Boolean to unbox.
                if((Boolean) map.get("isShowArrow")) {
                    actHolder.countView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_group_info_right_arrow,0);
                } else {
                    actHolder.countView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

                // The listener is set again on every bind so a recycled holder always opens the
                // row it currently shows.
                actHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMenuItem(map);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the row's label and count views, found once when the holder is created.
         */
        public class ActiveViewHolder extends RecyclerView.ViewHolder{

            TextView labelView;
            TextView countView;
            View itemView;

            public ActiveViewHolder(View itemView) {
                super(itemView);
                this.itemView=itemView;
                labelView = (TextView)itemView.findViewById(R.id.tvLabelName);
                countView = (TextView)itemView.findViewById(R.id.tvRightNum);
            }
        }
    }

}
