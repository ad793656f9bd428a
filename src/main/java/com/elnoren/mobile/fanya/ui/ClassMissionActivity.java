/*
 * Shows a class's missions under three tabs, and opens an operations panel whose items each launch
 * a web page for the course and class. onCreate reads the class and course from the intent, binds
 * the views, sizes the tab indicator and starts a count load. The loader's parser turns the JSON
 * reply into a status-to-count map. handleResult then builds the list fragments on the first
 * success, picks a starting tab and writes the counts into the tab labels. Tab clicks, the first
 * load and mission events all select a tab the same way: slide the indicator, recolour the three
 * labels and flip the ViewFlipper to the matching child. The operations panel is one fragment
 * instance, removed before a routed page opens, on dismissal and on back.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.common.BaseActivity;
import com.fanzhou.util.DensityUtils;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.event.MissionEvent;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMissionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Fixed id for the count loader; loadCounts destroys and recreates the loader under this id on
	 * every call, so each call makes a new request.
	 */
	private static final int LOADER_ID = 0x8011;

	/**
	 * Set to the activity itself in onCreate; it is also the object registered with and
	 * unregistered from the EventBus.
	 */
	private Context context;

	private Clazz clazz;
	private Course course;
	private UserInfo userInfo;
	private MissionEvent chatEvent;

	private ImageView tabIndicator;
	private RelativeLayout headLayout;
	private View loadingView;
	private ViewFlipper missionFlipper;

	private RadioButton leftTab;
	private RadioButton middleTab;
	private RadioButton rightTab;

	private MissionListFragment leftFragment;
	private MissionListFragment middleFragment;
	private MissionListFragment rightFragment;

	/**
	 * One third of the screen width in pixels, set by computeTabWidth before any indicator move;
	 * the indicator offset for tab i is i * tabWidth.
	 */
	private int tabWidth;
	/**
	 * True until the first successful count result. Only that result creates the list fragments
	 * and picks a default tab; later results only relabel the tabs.
	 */
	private boolean firstLoad;
	/**
	 * Index (0, 1 or 2) of the tab the indicator was last moved to, used as the start point of the
	 * next slide.
	 */
	private int currentTab = 0;

	/**
	 * Single operations panel reused for every opening; it is shown into fl_operation and removed
	 * by the open methods, onDismiss and back.
	 */
	private MissionOperationFragment attachFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_mission_activity);
		userInfo = LoginManager.getInstance(this).getLoginUser();
		context = this;
		firstLoad = true;

		Intent data = getIntent();
		// Every URL and the title depend on both the "clazz" and "course" extras being present.
		clazz = data.getParcelableExtra("clazz");
		course = data.getParcelableExtra("course");

		// bindViews must run before loadCounts because the count callback shows and hides the
		// views it binds; computeTabWidth must run before any moveIndicator call.
		bindViews();
		computeTabWidth();
		loadCounts();
		attachFragment = new MissionOperationFragment();
		attachFragment.setListener(new AttachListener());

		// Registers on the default bus so that addMission receives MissionEvent posts; this is
		// paired with the unregister in onDestroy.
		EventBus.getDefault().register(context);
	}

	/**
	 * 加载各种任务数量，根据数量初始化和get设置状态
	 */
	public void loadCounts() {
		// initLoader with an id that already exists reuses that loader and its old args instead of
		// starting a new request. Destroying it first makes each call fetch fresh counts with
		// these args.
		getLoaderManager().destroyLoader(LOADER_ID);
		Bundle args = new Bundle();
		// The count URL format takes the course id, class id and the user's puid, in that order.
		args.putString("apiUrl", String.format(ApiUrls.getMissionCountUrl(), course.id, clazz.id, userInfo.getPuid()));
		getLoaderManager().initLoader(LOADER_ID, args, new CountLoaderCallbacks());
	}

	private void computeTabWidth() {
		// For example, a width of 1080 px gives 360; integer division drops the remainder, so 1081
		// px also gives 360.
		int screenWidth = DensityUtils.getScreenWidth(this);
		tabWidth = screenWidth / 3;
	}

	private void bindViews() {
		((TextView) findViewById(io.vov.vitamio.R.id.title)).setText(clazz.name);
		findViewById(R.id.btn_right).setOnClickListener(this);

		tabIndicator = (ImageView) findViewById(R.id.iv_tab_bottom_img);
		missionFlipper = (ViewFlipper) findViewById(R.id.vfMission);
		headLayout = (RelativeLayout) findViewById(R.id.rl_head);
		// The tab header stays hidden and the loading view stays shown until a successful count
		// result makes the header visible.
		headLayout.setVisibility(View.GONE);
		loadingView = findViewById(R.id.viewLoading);
		loadingView.setVisibility(View.VISIBLE);
		leftTab = (RadioButton) findViewById(R.id.rb_tab_left);
		middleTab = (RadioButton) findViewById(R.id.rb_tab_middle);
		rightTab = (RadioButton) findViewById(R.id.rb_tab_right);

		LinearLayout chatView = (LinearLayout) findViewById(R.id.mission_chat);
		LinearLayout attachView = (LinearLayout) findViewById(R.id.mission_add);
		LinearLayout studentView = (LinearLayout) findViewById(R.id.mission_student);

		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		attachView.setOnClickListener(this);
		chatView.setOnClickListener(this);
		studentView.setOnClickListener(this);
	}

	private void moveIndicator(int index) {
		// Starts from the previous tab's offset so the slide continues from where the last one
		// left the indicator; e.g. going from currentTab 1 to index 2 with a width of 360 animates
		// from 360 to 720.
		float startX = tabWidth * currentTab;
		float toX = tabWidth * index;
		Animation animation = new TranslateAnimation(startX, toX, 0, 0);
		// An animation does not move the view itself, so fillAfter keeps the indicator drawn at
		// its end offset after the 300 ms run.
		animation.setFillAfter(true);
		animation.setDuration(300);
		tabIndicator.startAnimation(animation);
		// Updated only after startX is computed, so the start point uses the old tab.
		currentTab = index;
	}

	private void setupFragments() {
		Bundle leftBundle = new Bundle();
		leftBundle.putParcelable("clazz", clazz);
		leftBundle.putParcelable("course", course);
		// Status 0, 1 and 2 match the count map keys and flipper children 0, 1 and 2 for the left,
		// middle and right tabs.
		leftBundle.putInt("status", 0);

		Bundle middleBundle = new Bundle();
		middleBundle.putParcelable("clazz", clazz);
		middleBundle.putParcelable("course", course);
		middleBundle.putInt("status", 1);

		Bundle rightBundle = new Bundle();
		rightBundle.putParcelable("clazz", clazz);
		rightBundle.putParcelable("course", course);
		rightBundle.putInt("status", 2);

		FragmentManager fragManager = getSupportFragmentManager();
		leftFragment = MissionListFragment.newInstance(leftBundle);
		middleFragment = MissionListFragment.newInstance(middleBundle);
		rightFragment = MissionListFragment.newInstance(rightBundle);

		// Each list fragment goes into its own container. commitAllowingStateLoss lets this run
		// from the loader callback even after the activity's state has been saved.
		fragManager.beginTransaction().replace(R.id.flMissionLeft, leftFragment).commitAllowingStateLoss();
		fragManager.beginTransaction().replace(R.id.flMissionMiddle, middleFragment).commitAllowingStateLoss();
		fragManager.beginTransaction().replace(R.id.flMissionRight, rightFragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Each tab branch does the same three steps as showTab: slide the indicator, colour the
		// chosen label blue and the others grey, and flip to the matching child.
		if (vId == R.id.rb_tab_left) {
			moveIndicator(0);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			missionFlipper.setDisplayedChild(0);
		} else if (vId == R.id.rb_tab_middle) {
			moveIndicator(1);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			missionFlipper.setDisplayedChild(1);
		} else if (vId == R.id.rb_tab_right) {
			moveIndicator(2);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			missionFlipper.setDisplayedChild(2);
		} else if (vId == R.id.mission_chat) {// 群聊
			// Chat opens only when the class has a non-empty chat id, and the course is attached
			// to the clazz before it is handed over.
			if (!StringUtils.isEmpty(clazz.chatid)) {
				AphoneSession session = AphoneSession.getInstance();
				clazz.course = course;
				session.openClassChat(this, clazz);
			}

		} else if (vId == R.id.mission_add) {
			// Uses replace rather than add, so repeated taps keep a single panel instance in the
			// container.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_operation, attachFragment)
					.commitAllowingStateLoss();
		} else if (vId == R.id.mission_student) {
			// The student list format takes the class id before the course id, the reverse of the
			// other formats here.
			AphoneSession.getInstance().openWebApp(this, "", 2,
					String.format(ApiUrls.getClassStudentUrl(), clazz.id, course.id));
		} else if (vId == R.id.btn_right) {
			Intent intent = new Intent(context, CourseMissionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("course", course);
			// The course is wrapped in a Bundle under "args" rather than passed as a direct extra.
			intent.putExtra("args", bundle);
			context.startActivity(intent);
		}

	}

	private void showMissionList(){

	}

	/**
	 * 测验任务
	 */
	private void openTestMission() {
		// Each open method first removes the panel, then builds its URL from a format whose
		// argument order differs per method, so keep each order when editing. This format takes
		// course id, class id, puid and 1.
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		String testUrl = String.format(ApiUrls.getTestMissionUrl(), course.id, clazz.id, userInfo.getPuid(), 1);
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 重要资料
	 */
	private void openDatum() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Here the constant 1 comes before the puid, unlike in the test mission URL.
		String testUrl = String.format(ApiUrls.datumUrlFormat(), course.id, clazz.id,
				1, userInfo.getPuid());
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 知识卡片
	 */
	private void openKnowledge() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Same argument order as the test mission URL: course id, class id, puid, 1.
		String testUrl = String.format(ApiUrls.getKnowledgeCardUrl(), course.id, clazz.id, userInfo.getPuid(), 1);
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}
	/**
     * 论文/阅读材料
     */
    private void openThesis() {
        getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
        WebViewerParams params = new WebViewerParams();
        // Takes five arguments ending in an empty string, and opens in WebAppViewerActivity rather
        // than the viewer used by the methods above.
        String testUrl = String.format(ApiUrls.thesisUrlFormat(), course.id, clazz.id,
                1, userInfo.getPuid(),"");
        params.setUrl(testUrl);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

	/**
    *课件ppt
    */
   private void openMissionPpt() {
       getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
       WebViewerParams params = new WebViewerParams();
       String testUrl = String.format(ApiUrls.getCoursewareUrl(), course.id, clazz.id,
               userInfo.getPuid(),1);
       params.setUrl(testUrl);
       // The only open method that sets client tool 2; all the others set 1.
       params.setUseClientTool(2);
       params.setToolbarType(2);
       Intent intent = new Intent(this, FanYaWebAppActivity.class);
       intent.putExtra("webViewerParams", params);
       startActivity(intent);
   }

	/**
	 * 成绩
	 */
	private void openGrade() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Same argument shape as the thesis URL: course id, class id, 1, puid, empty string.
		String testUrl = String.format(ApiUrls.getGradeUrl(), course.id, clazz.id,
				1, userInfo.getPuid(),"");
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 小组任务
	 */
	private void openGroupMission() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Same shape as the sign-in URL: course id, class id, puid, 1.
		String testUrl = String.format(ApiUrls.getGroupMissionUrl(), course.id, clazz.id,
				userInfo.getPuid(),1);
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 选人
	 */
	private void openSelectPerson() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Same five-argument shape as the grade and thesis URLs.
		String testUrl = String.format(ApiUrls.getSelectPersonUrl(), course.id, clazz.id,
				1, userInfo.getPuid(),"");
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 讨论
	 */
	private void openDiscuss() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Takes six arguments: course id, class id, puid, 2, an empty string and 1.
		String testUrl = String.format(ApiUrls.getDiscussUrl(), course.id, clazz.id,
				userInfo.getPuid(),2,"",1);
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 抢答
	 */
	private void openPreemptiveAnswer() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// Same five-argument shape as the grade and select-person URLs.
		String testUrl = String.format(ApiUrls.getPreemptiveAnswerUrl(), course.id, clazz.id,
				1, userInfo.getPuid(),"");
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 签到
	 */
	private void openSignIn() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		String testUrl = String.format(ApiUrls.getSignInUrl(), course.id, clazz.id,
				userInfo.getPuid(),1);
		params.setUrl(testUrl);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 直播
	 */
	private void openLive() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// The only URL built by UrlBuilder rather than by a format string; it gets the same course
		// id, class id, puid and 1.
		params.setUrl(UrlBuilder.gonewliveUrl(course.id,clazz.id,userInfo.getPuid(),1));
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/**
	 * 投票
	 */
	private void openVote() {
		getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		WebViewerParams params = new WebViewerParams();
		// The only format that takes both the puid and the user id.
		String url = String.format(ApiUrls.getVoteUrl(), course.id, clazz.id,userInfo.getPuid(),userInfo.getId(),1);
		params.setUrl(url);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the operations panel if it is attached; only when it is not attached
		// does the activity handle back normally.
		if (attachFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Routes the panel's selected item, identified by its string resource id, to an open method;
	 * only items routed to a method here do anything, and for the others the panel stays shown.
	 */
	class AttachListener implements MissionOperationFragment.OperationListener {

		@Override
		public void onItemSelected(int itemId) {
			if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_take_pic) {// 拍照

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_picture) {// 图片

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_note) {// 笔记

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_vote_question) {// 投票
				openVote();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_my) {// 我的

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_qa) {// 答疑/问答

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_topic) {// 话题

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_live) {// 直播
				openLive();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_sign_in) {// 签到
				openSignIn();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_preemptive_answer) {// 抢答
				openPreemptiveAnswer();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_sel_person) {// 选人
				openSelectPerson();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_red_packet) {// 红包

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_grouplist) {// 群组

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_wechat) {// 微信

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_yun_pan) {// 云盘

			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_discuss_mission) {// 讨论
				openDiscuss();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_group_mission) {// 小组
				openGroupMission();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_grade) {// 成绩
				openGrade();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_mission_ppt) {// 课件/ppt
				openMissionPpt();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_thesis) {// 论文/阅读资料
				openThesis();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_knowledge) {// 知识卡片
				openKnowledge();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_datum) {// 重要资料
				openDatum();
			} else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_test_mission) {// 测验任务
				openTestMission();
			}else if (itemId == com.elnoren.mobile.jiaxingshilib.R.string.attach_missions) {// 任务列表
				showMissionList();
			}
		}

		@Override
		public void onDismiss() {
			// Dismissing the panel just removes it; it stays the same instance for the next
			// mission_add tap.
			getSupportFragmentManager().beginTransaction().remove(attachFragment).commitAllowingStateLoss();
		}

	}

	private class CountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
		@Override
		public void onLoadFinished(Loader<Result> loader, Result data) {
			handleResult(loader, data);
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			// The args bundle carries the count URL under "apiUrl", built in loadCounts.
			DataLoader taskLoader = new DataLoader(ClassMissionActivity.this, args);
			// The parser fills the Result's status, message and count map before onLoadFinished
			// delivers it to handleResult.
			taskLoader.setOnCompleteListener(new MissionCountParser());
			return taskLoader;
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {

		}

		public void handleResult(Loader<Result> loader, Result result) {
			// The loader is dropped once its result is handled; the next loadCounts creates a new
			// one.
			getLoaderManager().destroyLoader(loader.getId());
			// The loading view is hidden on success and failure alike.
			loadingView.setVisibility(View.GONE);
			if (result.getStatus() == 1) {
				headLayout.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				HashMap<Integer, String> data = (HashMap<Integer, String>) result.getData();
				String notStartCount = data.get(0);
				String inProgressCount = data.get(1);
				String finishedCount = data.get(2);

				if (firstLoad) {// 第一次加载
					setupFragments();
					// For example, counts {0:"3", 1:"0", 2:"5"} open on the left tab, while
					// {0:"3", 1:"2", 2:"5"} open on the middle tab.
					if (StringUtils.isEqual("0", inProgressCount)) {// 进行中数量为0
						moveIndicator(0);
						leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
						middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
						rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
						missionFlipper.setDisplayedChild(0);
					} else {
						moveIndicator(1);
						leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
						middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
						rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
						missionFlipper.setDisplayedChild(1);
					}
					firstLoad = false;
				}

				// The labels are rewritten on every successful load, including the reloads
				// triggered by showTab.
				leftTab.setText("未开始("+notStartCount+")");
				middleTab.setText("进行中("+inProgressCount+")");
				rightTab.setText("已结束("+finishedCount+")");
			} else {
				// Any status other than 1, including the -1 set for an empty count array, shows
				// the reply's message as a toast and leaves the header visibility unchanged.
				ToastUtils.showText(context, result.getMessage());
			}
		}

	}

	private class MissionCountParser implements DataLoader.OnCompleteListener {

		@Override
		public void onCompleteInBackground(int id, Result result) {
			String rawData = result.getRawData();
			// Empty raw data leaves the result exactly as the loader produced it.
			if (!StringUtils.isEmpty(rawData)) {
				try {
					JSONObject dataObj = new JSONObject(rawData);
					int status = dataObj.optInt("status");
					String msg = dataObj.optString("messages");
					// The data array is read only when the reply's status is 1; otherwise just the
					// status and message are copied over.
					if (status == 1) {
						HashMap<Integer, String> counts = new HashMap<Integer, String>();
						JSONArray countArray = dataObj.optJSONArray("data");
						for (int i = 0; i < countArray.length(); i++) {
							JSONObject countObj = countArray.optJSONObject(i);
							int missionStatus = countObj.optInt("status");
							String missionCount = countObj.optString("count");
							// If two entries share a status, the later count overwrites the
							// earlier one.
							counts.put(missionStatus, missionCount);
						}
						result.setData(counts);
						// An empty array turns a status-1 reply into -1, so handleResult treats it
						// as a failure.
						if (counts.size() == 0) {
							status = -1;
						}
					}
					result.setStatus(status);
					result.setMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no MissionEvent reaches addMission after the
		// activity is torn down.
		EventBus.getDefault().unregister(context);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addMission(final MissionEvent chatEvent) {
		// The event is stored, and its status picks which tab showTab selects.
		this.chatEvent = chatEvent;
		showTab(chatEvent.getStatus());
	}

	/**
	 * Reloads the counts and all three lists, then selects the tab for index. It expects the list
	 * fragments to exist, and they are created only by the first successful count load. An index
	 * outside 0 to 2 reloads everything but leaves the current tab selected.
	 */
	public void showTab(int index){
		loadCounts();
		leftFragment.loadMissionList();
		middleFragment.loadMissionList();
		rightFragment.loadMissionList();
		if (index == 0) {
			moveIndicator(0);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			missionFlipper.setDisplayedChild(0);
		} else if (index == 1) {
			moveIndicator(1);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			missionFlipper.setDisplayedChild(1);
		} else if (index == 2) {
			moveIndicator(2);
			leftTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			middleTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.color_808080));
			rightTab.setTextColor(context.getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.blue_0099ff));
			missionFlipper.setDisplayedChild(2);
		}
	}

}
