/*
 * Shows another user's subscribed resources as a list, with a praise control, a forward button, a
 * search header and a reward footer. onCreateView reads uid, puid, name and talentData from the
 * arguments, builds the views and adapter, then starts two loads. A loader fetches the praise
 * count and whether the viewer has praised, and ResourceFolderManager.fetchResources reports to
 * ResourceListCallback, which fills resources and listResources and then starts the flower load
 * into flowerData. Loader results first pass through onCompleteInBackground, which parses them
 * into fields and the Result status, then through dispatchResult, which updates the praise views.
 * Tapping an item opens a folder screen or runs a rights check before opening the resource.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceOperator;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.flower.PetalRatioCalculator;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HisSubscripeFragment extends BaseFragment implements ServiceConnection,
        View.OnClickListener, AdapterView.OnItemClickListener, DataLoader.OnCompleteListener {
    /**
     * Request code that RewardListener uses when it starts the reward web page from this fragment.
     */
    static final int REWARD_REQUEST_CODE = 16188;
    private static final int SEARCH_REQUEST_CODE = 65376;
    public static final String REFRESH_TALENT_ACTION = "com.elnoren.mobile.resource.ui.refresh.talent";
    /**
     * Loader ids for the praise-count request and the praise toggle request; each loader is
     * destroyed once its result is delivered, so the next request with the same id gets a new
     * DataLoader.
     */
    private final static int LOAD_SUBSCRIPE_LOADER_ID = 32818;
    private final static int LOAD_PRAISE_LOADER_ID = 32819;
    Activity activity;
    private SwipeListView listView;
    ViewReward viewReward;
    RedPaperParam redPaperParam;
    View progressBar;
    ResourceListAdapter adapter;
    /**
     * Set when the bound ResourceCloudService connects.
     */
    ResourceCloudService.CloudServiceBinder cloudService;
    private SubFlowerPetalManager flowerManager;

    /**
     * Full resource list, copied from ResourceFolderManager on each successful load; filterByCfid
     * and the folder screen read from it.
     */
    List<Resource> resources;
    /**
     * Flower data for the loaded resources, appended by FlowerDataCallback and passed to
     * FolderShelfFragment as totalFlowerData.
     */
    ArrayList<SubFlowerData> flowerData;
    /**
     * Backing list of the adapter, holding only the entries of resources whose cfid is -1 or 0.
     */
    List<Resource> listResources;

    /**
     * Obtained through ResourceFolderManager.getInstance, so it is shared; it is cleared in
     * onDestroyView.
     */
    ResourceFolderManager resourceManager;
    /**
     * Opens a resource once RightsCheckTask reports that it may be opened.
     */
    ResourceOpener resourceStore;

    private SearchBar searchBar;
    String uid;
    private String puid;
    private String name;

    TextView titleView;
    Button subscriAllButton;
    private Button myButton;
    private TalentData talentData;
    private Button forwardButton;


    private View praiseLayout;
    private Button praiseButton;
    private TextView praiseCountView;

    /**
     * Server praise state: parseInfoJson sets it, handlePraiseResult flips it, and praised decides
     * whether loadPraiseData sends an add or a cancel request.
     */
    private int praiseCount = 0;
    private boolean praised = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Created here, before onCreateView, because initAdapter hands it to the adapter and
        // loadFlowers uses it.
        flowerManager = new SubFlowerPetalManager(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A non-null getView() means a view already exists; it is reused without inflating or
        // reloading, but the arguments are still read again each time.
        View ret = getView();
        uid = getArguments().getString("uid");
        puid = getArguments().getString("puid");
        name = getArguments().getString("name");
        talentData = getArguments().getParcelable("talentData");
        if (ret == null) {
            ret = inflater.inflate(R.layout.subsription_data_other, container, false);
            loadSubscripeData();
            // initViews must run before initAdapter, which calls setAdapter on the listView
            // created here; on older Android versions, header and footer views must be added
            // before setAdapter.
            initViews(inflater, ret);
            initAdapter();
            // loadData needs resourceManager and its listener, which initAdapter sets up.
            loadData();
        }
        // A reused view may still sit in its old container, and Android lets a view have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) ret.getParent();
        if (parent != null) {
            parent.removeView(ret);
        }
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unbindService in onDestroyView; cloudService is filled in when the
        // connection arrives.
        activity.bindService(new Intent(activity, ResourceCloudService.class), this,
                Activity.BIND_AUTO_CREATE);
    }

    private void loadData() {
        // The fetch is skipped when both ids are empty; results arrive in
        // ResourceListCallback.onResourcesLoaded.
        if (!StringUtils.isEmpty(uid) || !StringUtils.isEmpty(puid)) {
            resourceManager.fetchResources(uid, puid, activity);
        }
    }

    /**
     * Starts the flower load for the given resources and does nothing for null or empty input.
     * flowerData is created when missing because FlowerDataCallback appends into it.
     */
    void loadFlowers(List<Resource> resources) {
        if (resources == null || resources.isEmpty()) {
            return;
        }
        if (flowerData == null) {
            flowerData = new ArrayList<SubFlowerData>();
        }
        flowerManager.fetchFlowers(resources, new FlowerDataCallback(this));
    }

    private void loadSubscripeData() {
        // puid takes precedence: a non-empty puid selects type 2 with puid, otherwise type 1 with
        // uid; e.g. puid "" and uid "u1" give userPraiseCntUrl("u1", 1).
        int createType = !StringUtils.isEmpty(puid) ? 2 : 1;
        // Destroying the loader first makes initLoader build a new one with these args; otherwise
        // it would return the existing loader for this id.
        getLoaderManager().destroyLoader(LOAD_SUBSCRIPE_LOADER_ID);
        Bundle args = new Bundle();
        String apiUrl = createType == 2 ? UrlBuilder.userPraiseCntUrl(puid, 2) : UrlBuilder.userPraiseCntUrl(uid, 1);
        args.putString("apiUrl", apiUrl);
        getLoaderManager().initLoader(LOAD_SUBSCRIPE_LOADER_ID, args,
                new ResultLoaderCallbacks());
    }

    /**
     * Builds the list with its reward footer and search header, the title, and the back, praise,
     * forward and subscribe-all buttons. initRewardView runs first because viewReward must exist
     * before it is added as a footer.
     */
    private void initViews(LayoutInflater inflater, View root) {

        initRewardView();

        listView = (SwipeListView) root.findViewById(R.id.listView);
        // The reward footer is added only when AppConfig.showReward is set. Its content starts
        // hidden until ResourceListCallback shows it after a successful load.
        if (AppConfig.showReward) {
            viewReward.hideContent();
            listView.addFooterView(viewReward);
        }
        listView.setFooterDividersEnabled(false);

        titleView = (TextView) root.findViewById(R.id.tvAppTitle);
        if (!StringUtils.isEmpty(name)) {
            String common_show_title = getString(R.string.common_show_title);
            String appName = name + getActivity().getString(R.string.bookCollections_some) + common_show_title;
            final String toUid = getArguments().getString("uid");
            final String toPuid = getArguments().getString("puid");

            final SpannableString spaTitle = new SpannableString(appName);
            // Colors only the leading name; e.g. name "Ann" spans characters 0 to 3, ahead of the
            // two appended resource strings.
            spaTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.setSingleLine(false);
            titleView.setText(spaTitle);
            // The title may wrap here; after the first layout, TitleLayoutListener caps a wrapped
            // title at two ellipsized lines.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this, spaTitle));
            titleView.setOnClickListener(new TitleClickListener(this, toUid, toPuid));
        } else {
            // Without a name, the title is the generic text built from two string resources, with
            // no click or layout handling.
            titleView.setText(getString(R.string.bookCollections_hisCollection) + getString(R.string.common_show_title));
        }
        progressBar = root.findViewById(io.vov.vitamio.R.id.pbWait);
        myButton = (Button) findView(root, R.id.btnMy);
        myButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(com.fanzhou.core.R.drawable.navigation_img_back), null, null, null);
        myButton.setOnClickListener(this);

        praiseLayout = root.findViewById(R.id.rl_praise);
        praiseButton = (Button) root.findViewById(R.id.btnPraise);
        praiseButton.setOnClickListener(this);

        praiseCountView = (TextView) root.findViewById(R.id.tv_praise_count);

        forwardButton = (Button) root.findViewById(R.id.btnForward);
        forwardButton.setOnClickListener(this);

        subscriAllButton = (Button) root.findViewById(R.id.btnSubscriAll);
        subscriAllButton.setOnClickListener(this);
        if (isCurrentUser()) {
            subscriAllButton.setVisibility(View.GONE);
        } else {
            subscriAllButton.setVisibility(View.GONE);
        }

        searchBar = new SearchBar(activity);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        // The search bar becomes the first list row, so item positions are offset by one;
        // onItemClick uses getItemAtPosition, which accounts for this.
        listView.addHeaderView(searchBar);
        listView.setPullRefreshEnabled(false);
        listView.setSwipeMode(SwipeListView.DEFAULT_MODE);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);

    }

    /**
     * Builds the RedPaperParam that the reward view uses and that RewardListener later serializes
     * into its POST body, so name and uid must already be read from the arguments.
     */
    private void initRewardView() {
        redPaperParam = new RedPaperParam();
        redPaperParam.setAppid("1");
        redPaperParam.setName(name);
        redPaperParam.setDiscription(getString(R.string.subscrip_reward));
        redPaperParam.setStype("6");
        redPaperParam.setSid(uid);

        viewReward = new ViewReward(activity);
        viewReward.setRewardInfo(uid, puid, 10, redPaperParam);
        viewReward.setOnRewardListener(new RewardListener(this));
    }

    /**
     * True when the argument uid matches the logged-in user's id or the argument puid matches the
     * stored puid; false when there are no arguments.
     */
    private boolean isCurrentUser() {
        boolean ret = false;
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            if (StringUtils.isEqual(uid, LoginManager.getInstance(activity).getCurrentUser().getId())
                    || StringUtils.isEqual(puid, AvatarUrlBuilder.getPuid(activity))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Creates the lists and the adapter, wires the adapter's callbacks back to this fragment, and
     * registers ResourceListCallback on the shared ResourceFolderManager. Because listResources is
     * the adapter's backing list, later changes to it need notifyDataSetChanged.
     */
    private void initAdapter() {
        resources = new ArrayList<Resource>();
        listResources = new ArrayList<Resource>();
        flowerData = new ArrayList<SubFlowerData>();
        resourceStore = new ResourceOpener(activity);
        this.resourceStore.setFragmentHost(fragmentHost);
        adapter = new ResourceListAdapter(activity, listResources);
        adapter.setHideActions(true);
        adapter.setEditModeChecker(new OwnerChecker(this));
        adapter.setFolderCountProvider(new PraiseCountProvider(this));
        adapter.setFolderMode(true);
        adapter.setItemActionListener(flowerListener);
        adapter.setPetalManager(flowerManager);
        listView.setAdapter(adapter);

        resourceManager = ResourceFolderManager.getInstance();
        // Set before loadData starts the fetch.
        resourceManager.setListener(new ResourceListCallback(this));
    }

    final UserInfo getCurrentUser() {
        return LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * Returns the entries of the full list whose cfid equals any of the given ids, in list order;
     * e.g. ids (-1, 0) keep cfids 0 and -1 and drop 5. Passing no ids gives an empty list.
     */
    ArrayList<Resource> filterByCfid(long... cfids) {
        ArrayList<Resource> resources = new ArrayList<Resource>();
        for (Resource resource : this.resources) {
            boolean contains = false;
            for (int i = 0; i < cfids.length; i++) {
                if (resource.getCfid() == cfids[i]) {
                    contains = true;
                }
            }
            if (contains) {
                resources.add(resource);
            }
        }
        return resources;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the controls built in initViews.
        if (v.equals(myButton)) {
            getActivity().onBackPressed();
        } else if (v == searchBar) {
            openSearch();
        } else if (v == subscriAllButton) {
            showShareDialog();
        } else if (v == praiseButton) {
            loadPraiseData();
        } else if (v == forwardButton) {
            forwardSubscripe();
        }
    }

    /**
     * Forwards this collection as source type 22, carrying uid, puid and name; nothing happens
     * when there are no arguments.
     */
    private void forwardSubscripe() {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(22);
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            AttStudyRoom attStudyRoom = new AttStudyRoom();
            attStudyRoom.setUid(uid);
            attStudyRoom.setpUid(puid);
            attStudyRoom.setUserName(name);
            sourceData.setAttStudyRoom(attStudyRoom);
            ForwardHelper.forward(activity, sourceData);
        }
    }

    /**
     * Toggles the viewer's praise. When praised is true it calls the cancel URL, otherwise the add
     * URL, choosing the type the same puid-first way as loadSubscripeData. The fields change only
     * in handlePraiseResult, after the server replies.
     */
    private void loadPraiseData() {
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            int createType = !StringUtils.isEmpty(puid) ? 2 : 1;
            getLoaderManager().destroyLoader(LOAD_PRAISE_LOADER_ID);
            Bundle args = new Bundle();
            String apiUrl;
            if (praised) {
                apiUrl = createType == 2 ? UrlBuilder.cancelUserPraiseUrl(puid, 2) : UrlBuilder.cancelUserPraiseUrl(uid, 1);
            } else {
                apiUrl = createType == 2 ? UrlBuilder.addUserPraiseUrl(puid, 2) : UrlBuilder.addUserPraiseUrl(uid, 1);
            }
            args.putString("apiUrl", apiUrl);
            getLoaderManager().initLoader(LOAD_PRAISE_LOADER_ID, args, new ResultLoaderCallbacks());
        }
    }

    private void showShareDialog() {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // Subscribes to the full resources list and reports the outcome to TaskCallback.
            new ResourceOperator().subscribe(getActivity(), resources, new TaskCallback(this));
        }
    }

    /**
     * Opens the search screen for the same user. onActivityResult below acts on
     * SEARCH_REQUEST_CODE using a "dataChange" flag.
     */
    private void openSearch() {
        if (getArguments() != null) {
            String uid = getArguments().getString("uid");
            String puid = getArguments().getString("puid");
            Intent intent = new Intent(activity, SearchHisSubscripeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("puid", puid);
            intent.putExtra("args", bundle);
            intent.putExtra("isShowSearchButton", false);
            activity.startActivityForResult(intent, SEARCH_REQUEST_CODE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // For header and footer rows, getItemAtPosition returns their attached data, which is not
        // a Resource, so taps on the search bar and reward footer are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Resource) {
            Resource resource = (Resource) item;
            // Resources with this cataid open as a folder screen; every other resource goes
            // through a rights check before it opens.
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                if (fragmentHost != null) {
                    FolderShelfFragment folderFragment = new FolderShelfFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("folder", ResourceUtils.toFolder(resource));
                    // The folder screen gets copies of the full list and the flower data, with
                    // isCanOperate false; flowerData is made non-null so that a list is always
                    // passed.
                    ArrayList<Resource> resources = new ArrayList<Resource>();
                    if (this.resources != null) {
                        resources.addAll(this.resources);
                    }
                    args.putParcelableArrayList("totalResource", resources);
                    if (flowerData == null) {
                        flowerData = new ArrayList<SubFlowerData>();
                    }
                    args.putParcelableArrayList("totalFlowerData", flowerData);
                    args.putBoolean("isCanOperate", false);
                    args.putBoolean("isHisSubscripe", true);
                    args.putBoolean("isCurUser", isCurrentUser());
                    folderFragment.setArguments(args);
                    fragmentHost.showFragment(folderFragment);
                }
            } else {
                // The rights check URL is built from the resource's key and cataid;
                // SubscripeDialogCallback opens the resource only when the check succeeds.
                RightsCheckTask resourcePicker = new RightsCheckTask(activity,
                        getLoaderManager(), UrlBuilder.checkResdataRightsUrl(resource.getKey(), resource.getCataid()));
                resourcePicker.setCallback(new SubscripeDialogCallback(this, resource));
                resourcePicker.execute();
            }
        }
    }

    /**
     * Returns the flowers whose key matches a resource's key, ordered by resource, or null when no
     * flower data exists.
     */
    private ArrayList<SubFlowerData> filterFlowers(List<Resource> resources) {
        if (flowerData == null) {
            return null;
        }
        ArrayList<SubFlowerData> result = new ArrayList<SubFlowerData>();
        for (int i = 0; i < resources.size(); i++) {
            for (int j = 0; j < flowerData.size(); j++) {
                if (resources.get(i).getKey().equals(flowerData.get(j).getKey())) {
                    result.add(flowerData.get(j));
                }
            }
        }
        return result;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Created when the fragment is constructed, before onAttach; initAdapter hands it to the
     * adapter as the item action listener.
     */
    private ResourceListAdapter.ItemActionListener flowerListener = new ResourceMoveListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search result whose "args" bundle has dataChange set to true redraws
        // the list.
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("args");
                if (bundle != null) {
                    boolean dataChange = bundle.getBoolean("dataChange");
                    if (dataChange) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches bindService in onActivityCreated. ResourceFolderManager and PetalRatioCalculator
        // are both obtained through getInstance, so their state outlives this view unless it is
        // cleared here.
        activity.unbindService(this);
        if (resourceManager != null) {
            resourceManager.clear();
        }
        PetalRatioCalculator.getInstance(activity).clearSubFlowerStandards();
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        // Results with empty raw data are not parsed and are passed on unchanged.
        if (!StringUtils.isEmpty(result.getRawData())) {
            switch (loaderId) {
                case LOAD_SUBSCRIPE_LOADER_ID:
                    parseInfoJson(result);
                    break;
                case LOAD_PRAISE_LOADER_ID:
                    // The toggle response goes to DataParser.parseResultStatus; handlePraiseResult
                    // then reads the Result's status and message.
                    handleStatusResult(loaderId, result);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleStatusResult(int requestId, Result result) {
        DataParser.parseResultStatus(activity, result);
    }

    /**
     * Expects result 1 with a msg object holding count and praised. In that case it stores both
     * and sets status 1; any other result sets status 0 with errorMsg as the message. A
     * JSONException is only logged, and the status is left as it was.
     */
    private void parseInfoJson(Result result) {
        String json = result.getRawData();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int resultStatus = jsonObject.optInt("result");
            if (resultStatus == 1) {
                JSONObject objectlJson = jsonObject.optJSONObject("msg");
                praiseCount = objectlJson.optInt("count");
                praised = objectlJson.optBoolean("praised");
                result.setStatus(1);
            } else {
                result.setMessage(jsonObject.optString("errorMsg"));
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each loader id to its view update: the count loader goes to handlePraiseInfo and the
     * toggle loader goes to handlePraiseResult.
     */
    private void dispatchResult(int id, Result result) {
        switch (id) {
            case LOAD_SUBSCRIPE_LOADER_ID:
                handlePraiseInfo(result);
                break;
            case LOAD_PRAISE_LOADER_ID:
                handlePraiseResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a praise toggle request and shows the praise layout either way. On status 1 it
     * flips praised, moves the count by one, swaps the icon, mirrors the praised flag (1 or 0) and
     * the count into talentData, and toasts the server message; on failure it only toasts.
     */
    private void handlePraiseResult(Result result) {
        String msg = result.getMessage();

        praiseLayout.setVisibility(View.VISIBLE);
        if (result.getStatus() == 1) {
            // The viewer had praised, so this was a cancel: e.g. 5 becomes 4 and shows "4", while
            // 1 becomes 0 and hides the count.
            if (praised) {
                praiseCount--;
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);

                praiseCountView.setVisibility(View.VISIBLE);
                if (praiseCount <= 0) {
                    praiseCountView.setVisibility(View.GONE);
                } else if (praiseCount <= 9999) {
                    praiseCountView.setText(praiseCount + "");
                } else {
                    praiseCountView.setText("9999+");
                }
                praised = false;
                if (talentData != null) {
                    talentData.setPraised(0);
                    talentData.setPraiseCnt(praiseCount);
                }
            } else {
                // The viewer had not praised, so this was an add: e.g. 0 becomes 1, and the count
                // appears with the praised icon.
                praiseCount++;
                if (praiseCount > 0) {
                    praiseCountView.setVisibility(View.VISIBLE);
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);
                }

                if (praiseCount < 9999) {
                    praiseCountView.setText(praiseCount + "");
                } else {
                    praiseCountView.setText("9999+");
                }
                praised = true;
                if (talentData != null) {
                    talentData.setPraised(1);
                    talentData.setPraiseCnt(praiseCount);
                }
            }
            ToastUtils.showText(activity, msg);
        } else {
            ToastUtils.showText(activity, msg);
        }

    }

    /**
     * Applies the initial praise state read by parseInfoJson. On status 1 the praise layout and
     * forward button appear. A positive count is shown, as "9999+" above 9999, with the praised or
     * unpraised icon. A zero count hides the number and uses the unpraised icon. On any other
     * status the error message is toasted.
     */
    private void handlePraiseInfo(Result result) {
        if (result.getStatus() == 1) {
            praiseLayout.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            if (praiseCount > 0) {
                praiseCountView.setVisibility(View.VISIBLE);
                if (praised) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);

                    if (praiseCount <= 9999) {
                        praiseCountView.setText(praiseCount + "");
                    } else {
                        praiseCountView.setText("9999+");
                    }
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);

                    if (praiseCount <= 9999) {
                        praiseCountView.setText(praiseCount + "");
                    } else {
                        praiseCountView.setText("9999+");
                    }
                }
            } else {
                praiseCountView.setVisibility(View.GONE);
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
            }
        } else {
            ToastUtils.showText(activity, result.getMessage());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reward info is refreshed each time the fragment resumes, e.g. after returning from the
        // reward page.
        if (viewReward != null) {
            viewReward.refreshRewardInfo();
        }
    }

    /**
     * Builds a DataLoader for each request from the args bundle holding apiUrl, with this fragment
     * as its completion listener, and makes each finished load a one-shot delivery.
     */
    private class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            deliverResult(loader, result);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(HisSubscripeFragment.this);
            return loader;
        }

        public void deliverResult(Loader<Result> loader, Result result) {
            // Destroyed before dispatch so the id is free for the next request; otherwise a later
            // initLoader with this id would reuse the finished loader and its old URL.
            getLoaderManager().destroyLoader(loader.getId());
            dispatchResult(loader.getId(), result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }
}
