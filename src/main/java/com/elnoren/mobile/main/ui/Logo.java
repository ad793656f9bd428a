/*
 * Runs the launch screen. On create it compares the installed app version with the stored one and
 * decides whether the saved account must be revalidated. It then starts the account check,
 * background startup tasks and a loader that fetches and caches start-screen ads, and it marks
 * running downloads as paused. Skip, login, validation and invitation all end in enterMainScreen,
 * which may hand off to a database move first. Otherwise it builds an ordered list of screens
 * (main tab or ad, guide, push, chat, link, share-back), starts them so the last is on top, and
 * finishes. The ad list in adList and its preferences cache are shared between the loader's
 * background callback and the UI-thread checks.
 */
package com.elnoren.mobile.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.CoreApplication;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.manager.AtMeChatGroupManager;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationCleaner;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginPreferences;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.Model.SplashAdvertisement;
import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.push.PushIntentFactory;
import com.elnoren.mobile.push.PushNotificationActivity;
import com.elnoren.mobile.settings.IntroducedFunctionActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.easemob.chat.EMMessage;
import com.fanzhou.AppConfig;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.ClientInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity that listens to its own two buttons and to DataLoader completion for the ad
 * request.
 */
@SuppressLint("NewApi")
public class Logo extends BaseActivity implements View.OnClickListener, DataLoader.OnCompleteListener {
	/**
	 * Request code for the login screen; only a RESULT_OK answer continues to the main screen.
	 */
	public final static int REQUEST_LOGIN = 1;
	/**
	 * Request code for the invitation screen; any result from it continues to the main screen.
	 */
	public final static int REQUEST_INVITATION = 2;
	private static final int DEFAULT_COLOR = 0xff80;// 0000ff80
	private final String TAG = Logo.class.getName();
	/**
	 * Preference key holding the cached ad list as JSON, written after each successful fetch and
	 * read back when the in-memory list is empty.
	 */
	private static final String SPLASH_VIEW_KEY = "sp_splash_view";
	/**
	 * Loader id; initLoader reuses a live loader under this id instead of starting a second
	 * request.
	 */
	private static final int LOADER_SPLASH_ADS = 1;
	private ImageView logoView;
	private TextView tipView;
	private View loginView;
	RelativeLayout loginButtonLayout;
	private TextView loginButtonText;
	ProgressBar waitProgress;
	Button tryButton;
	TextView errorTip;

	private boolean versionChanged = false; // 版本是否改变
	private boolean majorVersionChanged = false; // 版本是否改变（主版本号，比如1.1.1变为2.1.1，主版本号就是2）
	private boolean upgradedToV7 = false; // 从版本小于7升级到版本大于或等于7
	/**
	 * Passed to the login screen as "isAutoLoginFaild"; no method in this file sets it.
	 */
	boolean autoLoginFailed = false;

	private String currentVersion;
	private String savedVersion;

	SplashTask splashTask;
	UserInfo userInfo;
	UnitInfo unitInfo;
	/**
	 * Source of the url and client-tool setting for buildWebAppIntent, which is used only when
	 * hasWebPage is true.
	 */
	LoginErrorInfo loginManager;
	private Handler handler = new Handler();
	/**
	 * True when the saved account must be rechecked; it decides whether the login button validates
	 * or opens the login screen, and whether the tip is shown.
	 */
	boolean needValidate = false;
	boolean hasWebPage = false;
	/**
	 * Ads for the start screen, filled from the preferences cache by hasValidSplashAd or replaced
	 * in place by onCompleteInBackground on the loader thread.
	 */
	private ArrayList<SplashAdvertisement> adList = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ChatManager.getInstance(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		initViews();
		initState();

		// Reader grid cell sizes are read from dimension resources into static fields once per
		// launch.
		com.elnoren.reader.ReaderConfig.gridItemWidth = getResources().getDimensionPixelSize(
				com.fanzhou.bookstore.R.dimen.grid_item_width);
		com.elnoren.reader.ReaderConfig.gridItemHeight = getResources().getDimensionPixelSize(
				com.fanzhou.bookstore.R.dimen.grid_item_height);
		// Must run before the branch below, which reads upgradedToV7, and before enterMainScreen,
		// which reads versionChanged and majorVersionChanged.
		loadVersionState();

		// splashListener is a field initializer, so it is already set when it is registered here;
		// the task reports the account result to it.
		splashTask = new SplashTask(this);
		splashTask.addListener(splashListener);
		// Example: saved "6.3.0", installed "7.0.1", with a stored account, takes the validation
		// path and does not start the task. Writing 0 stores the value that isNewInstall reads as
		// a new install.
		if (upgradedToV7 && isLoginValid()) {
			needValidate = true;
			showValidating();
			LoginPreferences.saveLastVersionCode(this, 0);
		} else if (isLoginValid() && isNewInstall()) {
			needValidate = true;
			showValidating();
		} else {
			needValidate = false;
			splashTask.start();
		}
		// Both calls run on every branch, alongside validation or the account task.
		executeStartupTasks();
		loadSplashAds();

		AppUtils.init(getApplicationContext());

		com.elnoren.fanya.common.FanyaConfig.initialized = false;
		Log.d(TAG, "onCreate: ");

		pauseDownloadTasks();

	}

	private void initState() {
	}

	/**
	 * Every listed task in DOWNLOADING or INITIALIZE becomes PAUSE and is stored through
	 * updateTask. Paused, finished or failed tasks are left as they are, and nothing is restarted
	 * here.
	 */
	private void pauseDownloadTasks() {
		DownloadManager2 downloadManager = DownloadManager2.getInstance(this);
		List<DownloadTask> tasks = downloadManager.getTasks();
		for (DownloadTask task : tasks) {
			if (task.getDownloadState() == DownloadState.DOWNLOADING || task.getDownloadState() == DownloadState.INITIALIZE) {
				task.setDownloadState(DownloadState.PAUSE);
				downloadManager.updateTask(task);
			}
		}
	}

	/**
	 * Binds views by id; the progress bar id comes from another library's R class. The login area
	 * and the skip button both report to onClick.
	 */
	protected void initViews() {
		logoView = (ImageView) view(R.id.ivLogo);
		tipView = (TextView) view(R.id.tvlogoTip);
		loginView = view(R.id.vLogin);
		loginButtonLayout = (RelativeLayout) view(R.id.rlBtnLogin);
		loginButtonText = (TextView) view(R.id.tvBtnLogin);
		waitProgress = (ProgressBar) view(io.vov.vitamio.R.id.pbWait);
		tryButton = (Button) view(R.id.btnTry2Use);
		errorTip = (TextView) view(R.id.tvErrorTip);
		loginButtonLayout.setOnClickListener(this);
		tryButton.setOnClickListener(this);
	}

	/**
	 * Relabels the login button for validation; the tip appears only when needValidate is already
	 * true, so callers must set it first.
	 */
	private void showValidating() {
		loginButtonText.setText(R.string.validate_user_btn);
		if (needValidate)
			tipView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashTask != null) {
			splashTask.removeListener(splashListener);
			splashTask.release();
		}
	}

	/**
	 * One listener serves both buttons. The login area either revalidates the stored account or
	 * opens the login screen with isValidateInfo false; the skip button goes straight to the main
	 * screen without logging in.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(loginButtonLayout)) {
			if (needValidate) {
				validateUser();
			} else {
				startLoginActivity(false);
			}
		} else if (v.equals(tryButton)) {
			enterMainScreen();
		}
	}

	/**
	 * Opens the login screen through an implicit action, so the app config decides which activity
	 * answers. Its result returns to onActivityResult under REQUEST_LOGIN; isValidateInfo is true
	 * only when called from showErrorTip.
	 */
	private void startLoginActivity(boolean isValidateInfo) {
		Intent intent = new Intent();
		intent.putExtra("animType", 2);
		intent.putExtra("isAutoLoginFaild", autoLoginFailed);
		intent.putExtra("isValidateInfo", isValidateInfo);
		intent.setAction(AppConfig.ACTION_LOGIN);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * The stored version is overwritten as soon as a change is seen, so the next launch compares
	 * against this one; the flags computed here last for this run only.
	 */
	private void loadVersionState() {
		currentVersion = getAppVersionName();
		savedVersion = getSavedVersion();
		versionChanged = isVersionChanged(currentVersion, savedVersion);
		majorVersionChanged = isMajorVersionChanged(currentVersion,
				savedVersion);
		upgradedToV7 = isUpgradeToV7(currentVersion, savedVersion);
		if (versionChanged)
			saveVersion(currentVersion);
	}

	/**
	 * Returns an empty string when nothing was stored yet, as on a first run; the comparisons
	 * below need it non-null.
	 */
	private String getSavedVersion() {
		return getSharedPreferences("stateSaver", Context.MODE_PRIVATE).getString("version", "");
	}

	/**
	 * Falls back to "" if the package lookup fails, which then counts as a change against any
	 * stored version.
	 */
	private String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private boolean isVersionChanged(String currentVersion, String savedVersion) {
		return !savedVersion.equals(currentVersion);
	}

	/**
	 * Compares only the text before the first dot. Example: "2.1.0" against "1.9.3" compares "2"
	 * with "1" and gives true. On a first run the saved "" splits into [""], so any installed
	 * version counts as a major change.
	 */
	private boolean isMajorVersionChanged(String currentVersion,
			String savedVersion) {
		String[] majorOfCurrentVersion = currentVersion.split("\\.");
		String[] majorOfSavedVersion = savedVersion.split("\\.");
		if (majorOfCurrentVersion.length > 0 && majorOfSavedVersion.length > 0) {
			return !majorOfCurrentVersion[0].equals(majorOfSavedVersion[0]);
		} else {
			return true;
		}
	}

	/**
	 * Example: saved "6.5.2" and installed "7.0.1" give 6 < 7 and 7 >= 7, so true. An empty saved
	 * version (first install) gives false. The leading part of both versions must parse as an int,
	 * because parseInt throws NumberFormatException otherwise.
	 */
	private boolean isUpgradeToV7(String currentVersion, String savedVersion) {
		if (!TextUtil.isEmpty(savedVersion)) {
			String[] majorOfCurrentVersion = currentVersion.split("\\.");
			String[] majorOfSavedVersion = savedVersion.split("\\.");
			if (majorOfCurrentVersion.length > 0
					&& majorOfSavedVersion.length > 0) {
				int savedMajor = Integer.parseInt(majorOfSavedVersion[0]);
				int currentMajor = Integer.parseInt(majorOfCurrentVersion[0]);
				return savedMajor < 7 && currentMajor >= 7;
			}
		}
		return false;
	}

	/**
	 * commit writes synchronously on the calling thread before returning.
	 */
	private void saveVersion(String version) {
		getSharedPreferences("stateSaver", Context.MODE_PRIVATE).edit()
				.putString("version", version).commit();
	}

	/**
	 * Both tasks receive this activity; they are queued in this order and started together by
	 * execute.
	 */
	protected void executeStartupTasks() {
		final TaskRunner runner = new TaskRunner();
		runner.addTask(new CurrentUserTask(Logo.this));
		runner.addTask(new SystemStartupTask(Logo.this));
		runner.execute();
	}

	/**
	 * The logo slides down by its own height over 800 ms while fading out over 500 ms, and
	 * fillAfter keeps it hidden at the end. The login area is made visible and slides up from one
	 * height below into place over 500 ms.
	 */
	private void playLogoAnimation() {
		Animation logoTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		logoTranslate.setDuration(800);
		Animation logoAlpha = new AlphaAnimation(1.0f, 0.0f);
		logoAlpha.setDuration(500);
		AnimationSet logoAS = new AnimationSet(true);
		logoAS.addAnimation(logoTranslate);
		logoAS.addAnimation(logoAlpha);
		logoAS.setFillAfter(true);
		logoView.startAnimation(logoAS);

		loginView.setVisibility(View.VISIBLE);
		Animation viewTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		viewTranslate.setDuration(500);
		loginView.startAnimation(viewTranslate);
	}

	/**
	 * Sets up the video module, re-imports the bundled default book only when the version changed,
	 * creates the at-me group manager and cancels pending conversation cleanup.
	 */
	protected void initServices() {
		com.elnoren.video.core.VideoInitializer.init(getApplication());
		if (versionChanged) {
			com.elnoren.bookshelf.BookshelfManager.getInstance().importDefaultBook(getApplicationContext(),
					R.raw.defaultbook);
		}
		new AtMeChatGroupManager(getApplicationContext());

		ConversationCleaner.getInstance().cancel();
	}

	/**
	 * Returns true only after starting the move screen and finishing this one, and the caller must
	 * then stop. The done flag is written here only when the helper reports no old database
	 * (oldDbVersion -1).
	 */
	private boolean startDbMoveIfNeeded() {
		//确认数据库内是否迁移
		boolean isMoved = (Boolean) PrefUtil.get(this, "SP_DB_DATA_MOVE_SUCCESS", false);
		if(isMoved){
			return false;
		}

		//先初始化一次数据库
		NoteDao.getInstance(this);
		// The note store and database helper are opened before oldDbVersion is read below.
		com.elnoren.mobile.db.DatabaseHelper.getInstance(this).open();

		//第一次调用此方法，需要从旧数据库导入数据到新数据库，因此开启导入程序
		if (com.elnoren.mobile.db.DatabaseHelper.oldDbVersion != -1) {
			Intent intent = new Intent(this, DbDataMoveActivity.class);
			startActivity(intent);
			//结束当前页面
			finish();
			//开启DbDataMoveActivity去data move
			return true;
		}else {
			PrefUtil.put(this,"SP_DB_DATA_MOVE_SUCCESS",true);
		}



		return false;
	}

	/**
	 * Every route off this screen ends here. The order matters: the database move check first,
	 * then version stats, then the screen list, then finishing.
	 */
	protected void enterMainScreen() {

		//判断是否存在需要数据库迁移的情况
		if(startDbMoveIfNeeded()){
			return;
		}

		// Stats are queued only on a launch whose version changed; loadVersionState has already
		// saved the new version by now.
		if (versionChanged) {
			saveVersionStats(currentVersion);
			reportUpdateStatus();
		}

		ChatManager.getInstance(getApplicationContext()).loginInternal(null,
				true);
		// A process-wide switch that makes sorting use the legacy merge sort, which does not throw
		// on comparators that break their contract. It is set before any following screen starts.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

		List<Intent> launchIntents = new ArrayList<Intent>();
		// Built before the choice below so that later steps can add extras to it even when the ad
		// is first.
		Intent mainTabIntent = buildMainTabIntent();
		//添加splash
		Intent splashIntent = buildSplashIntent();

		// Index 0 is the screen under all others: the ad when a cached one is still unexpired,
		// otherwise the main tab.
		if (!hasValidSplashAd()) {
			launchIntents.add(mainTabIntent);
		}else {
			launchIntents.add(splashIntent);
		}


		// majorVersionChanged is also true on a first run, so the guide shows then too when
		// enabled.
		if (AppConfig.showNewhandNavigation && majorVersionChanged) {
			Intent newhandGuideIntent = new Intent(this,
					IntroducedFunctionActivity.class);
			launchIntents.add(newhandGuideIntent);
		}
		// Counts the base screen and the guide; any screen added past this number is something to
		// show over the ad.
		int shownBefore = launchIntents.size();

		Intent pushIntent = buildPushIntent();
		if (pushIntent != null)
			launchIntents.add(pushIntent);

		// 开户聊天页面
		 Intent[] chatIntents = buildChatIntents();
		 // Only the first chat intent is used. Setting tabTag also gives mainTabIntent extras,
		 // which later makes it replace the ad.
		 if (chatIntents != null) {
			 mainTabIntent.putExtra("tabTag", "tabMessage");
			if (chatIntents.length > 0) {
				launchIntents.add(chatIntents[0]);
			}
		 }

		Bundle schemeBundle = parseSchemeBundle();
		// A login link opens the login screen only for another user. Any other link's values, even
		// an empty bundle, go onto the main tab and so also replace the ad.
		if (schemeBundle != null) {
			if (schemeBundle.containsKey("login")) {
				String username = schemeBundle.getString("username");
				if (isDifferentUser(username)) {
					Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtras(schemeBundle);
					launchIntents.add(loginIntent);
				}
			} else {
				mainTabIntent.putExtras(schemeBundle);
			}
		}

		// 添加在浏览器跳转回来
		Intent intent = buildShareBackIntent();
		if (intent != null) {
			launchIntents.add(intent);
		}
		if (hasWebPage) {
			launchIntents.add(buildWebAppIntent());
		}
		// The ad opens a plain main screen when it ends, over whatever was opened after it: with a
		// screen to show (a push, a chat, a link) the main screen opens at once.
		if (launchIntents.get(0) == splashIntent
				&& (launchIntents.size() > shownBefore || mainTabIntent.getExtras() != null)) {
			launchIntents.set(0, mainTabIntent);
		}

		// Started one after another, so the last in the list ends up on top and back walks down
		// the list.
		startActivities(launchIntents);
		overridePendingTransition(io.vov.vitamio.R.anim.slide_in_right,
				io.vov.vitamio.R.anim.hold);

		// hasValidSplashAd reads adList again here. It matches the earlier answer unless the
		// loader replaced the list between the two calls.
		if(!hasValidSplashAd()){
			finish();
		}else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},1000);
		}
	}

	private Intent buildShareBackIntent() {
		String action = getIntent().getAction();
		if (action == null) {
			return null;
		}
		if (!"android.intent.action.VIEW".equals(action)
				&& !"android.intent.action.MAIN".equals(action)) {
			return null;
		}
		Uri data = getIntent().getData();
		if (data == null) {
			return null;
		}
		String dataUrl = data.toString();
		String schemeUrl = data.getScheme();
		if (StringUtils.isEmpty(dataUrl) || StringUtils.isEmpty(schemeUrl)) {
			return null;
		}
		try {
			Intent intent = new Intent();
			if (StringUtils.isEqual("chaoxingshareback",
					schemeUrl)) {
				Bundle bundle = new Bundle();
				// The fresh Bundle is replaced by the parsed one, in which every value is a
				// String.
				bundle = parseShareBackParams(data);

				String shareBackTypeStr = (String) bundle
						.get("sharebacktype");
				if(StringUtils.isEmpty(shareBackTypeStr)){
					 return null;
				}
				// Example: "sharebacktype=4&noticeId=12" gives 4, which opens the notice screen
				// with noticeId 12.
				int shareBackType = Integer.parseInt(shareBackTypeStr);
				if (shareBackType == 1) {
					String webAppUrl = "http://"
							+ (String) bundle.get("url");
					String title = (String) bundle.get("title");
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setUseClientTool(2);
					webViewerParams.setUrl(webAppUrl);
					webViewerParams.setTitle(title);
					intent.setClass(this, WebAppCommonViewer.class);
					intent.putExtra("webViewerParams", webViewerParams);
				} else if (shareBackType == 2) {

					String groupId = (String) bundle
							.get("groupId");
					String topicId = (String) bundle
							.get("topicId");

					// These keys join the string values already parsed into the same bundle, and
					// topicId is overwritten as an int.
					bundle.putInt("from", 2);
					bundle.putString("groupId", groupId);
					int topicIdTwo = Integer.parseInt(topicId);
					bundle.putInt("topicId", topicIdTwo);

					intent.setClass(this, TopicBodyActivity.class);
					intent.putExtra("args", bundle);
				} else if (shareBackType == 3) {
					String cid = (String) bundle.get("cid");
					intent.setClass(this, ShowNoteActivity.class);
					intent.putExtra("noteId", cid);
				} else if (shareBackType == 4) {
					String id = (String) bundle
							.get("noticeId");
					intent.setClass(this, NoticeBodyActivity.class);
					int noticeId = Integer.parseInt(id);
					intent.putExtra("noticeId", noticeId);
				} else if (shareBackType == 5) {
					return null;
				}
			} else if (StringUtils.isEqual("cxstudy",
					schemeUrl)) {
				return null;
			}
			// A link it opens no screen for (another scheme, no share-back type) adds none.
			return intent.getComponent() != null ? intent : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Strips the scheme prefix by its length so the rest is read as a query string, then copies
	 * each pair in as a String.
	 */
	private Bundle parseShareBackParams(Uri data) {
		String url = data.toString();
		String urltem = url.substring("chaoxingshareback://".length());
		Bundle bundle = new Bundle();
		List<NameValuePair> params = parseQueryParams(urltem);
		for (NameValuePair pair : params) {
			String name = pair.getName();
			String value = pair.getValue();
			bundle.putString(name, value);
		}
		return bundle;
	}

	/**
	 * Two modes, chosen by sharebacktype. For "1" only url, title and sharebacktype are kept: each
	 * is matched by prefix, cut after its "name=" by length and URL-decoded, so values may hold
	 * '=' but a raw '&' splits them. Otherwise each part is split on every '=': "topicId=5" gives
	 * ("topicId","5"), "flag" gives ("flag",""), and "a=b=c" is dropped.
	 */
	private static List<NameValuePair> parseQueryParams(String query) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String[] atomics = query.split("&");
		String shareBackTypeStartWith = "";
		for (String e : atomics) {
			// The last part starting with "sharebacktype" wins; if there is none the value stays
			// "" and the generic mode is used.
			if (e.startsWith("sharebacktype")) {
				shareBackTypeStartWith = e
						.substring("sharebacktype="
								.length());
			}
		}
		if (StringUtils.isEqual("1",
				shareBackTypeStartWith)) {
			for (String e : atomics) {
				String value = null;
				try {
					if (e.startsWith("url")) {
						value = URLDecoder
								.decode(e.substring(
										"url=".length(),
										e.length()), "UTF-8");
						params.add(new BasicNameValuePair(
								"url", value));
					} else if (e.startsWith("title")) {
						value = URLDecoder
								.decode(e
										.substring(
												"title="
														.length(),
												e.length()), "UTF-8");
						params.add(new BasicNameValuePair(
								"title", value));
					} else if (e.startsWith("sharebacktype")) {
						value = URLDecoder.decode(e.substring(
								"sharebacktype="
										.length(), e.length()), "UTF-8");
						params.add(new BasicNameValuePair(
								"sharebacktype", value));
					}
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
		} else {
			for (String e : atomics) {
				String name = null;
				String value = null;

				// Names and values are trimmed, and only the value is URL-decoded.
				String[] altomic = e.split("=");
				if (altomic.length == 2) {
					name = altomic[0].trim();
					value = altomic[1].trim();

					try {
						value = URLDecoder.decode(value, "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						ex.printStackTrace();
					}
				} else if (altomic.length == 1) {
					name = altomic[0].trim();
					value = "";
				}

				if (name != null && value != null) {
					params.add(new BasicNameValuePair(name, value));
				}
			}
		}
		return params;
	}

	/**
	 * Packs the version and the device, OS, screen and app values into one query string handed to
	 * AppUtils; nothing is sent from this method.
	 */
	private void saveVersionStats(String version) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		params.addAll(ClientInfo.getDeviceParams(getApplicationContext()));
		params.addAll(ClientInfo.getOsParams(getApplicationContext()));
		params.addAll(ClientInfo.getScreenParams(getApplicationContext()));
		params.addAll(ClientInfo.getAppParams(getApplicationContext()));
		String queryString = HttpRequestUtils.toQueryString(params);
		AppUtils.setVersionInfo(getApplicationContext(), queryString);
	}

	/**
	 * isUpdate is "false" when no version was stored before (first install) and "true" for an
	 * upgrade.
	 */
	private void reportUpdateStatus() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("isUpdate", StringUtils.isBlank(savedVersion) ? "false"
				: "true"));
		String queryString = HttpRequestUtils.toQueryString(params);
		AppUtils.setUpdateInfo(getApplicationContext(), queryString);
	}

	/**
	 * Only VIEW intents with a data uri are read, and just two schemes are known; any other gives
	 * null. The caller treats null as no link, and a non-null bundle, even an empty one, as values
	 * for the main tab or the login screen.
	 */
	private Bundle parseSchemeBundle() {
		String action = getIntent().getAction();
		if (action == null) {
			return null;
		}
		if (!action.equals("android.intent.action.VIEW")) {
			return null;
		}

		Bundle bundle = null;
		Uri uri = getIntent().getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			if (!StringUtils.isBlank(scheme)) {
				if ("goethe".equals(scheme)) {
					bundle = parseGoetheBundle(uri);
				} else if (!TextUtil.isEmpty(scheme)
						&& "mobilelib".equals(scheme)) {
					bundle = parseMobileLibBundle(uri);
				}
			}
		}

		return bundle;
	}

	/**
	 * Everything after the prefix becomes "CaptureIsbn". With nothing after it the bundle stays
	 * empty but non-null.
	 */
	private Bundle parseGoetheBundle(Uri uri) {
		Bundle bundle = new Bundle();
		String uriText = uri.toString();
		String prefix = "goethe://";
		int index = uriText.indexOf(prefix);
		if (index > -1) {
			if (uriText.length() > index + prefix.length()) {
				String isbn = uriText.substring(index + prefix.length());
				bundle.putString("CaptureIsbn", isbn);
			}
		}
		return bundle;
	}

	/**
	 * Only a uri with a path segment exactly "login" yields values: each query pair is copied as a
	 * String and "login" is set true. Any other path gives an empty bundle.
	 */
	private Bundle parseMobileLibBundle(Uri uri) {
		Bundle bundle = new Bundle();
		List<String> list = uri.getPathSegments();
		if (list != null) {
			boolean login = false;
			for (String s : list) {
				if (s.equals("login")) {
					login = true;
				}
			}
			if (login) {
				List<NameValuePair> paramList = HttpRequestUtils.parseQuery(uri
						.getQuery());
				for (NameValuePair pair : paramList) {
					bundle.putString(pair.getName(), pair.getValue());
				}
				bundle.putBoolean("login", login);
				return bundle;
			}
		}
		return bundle;
	}

	/**
	 * A blank name counts as different, so the login screen opens. The user counts as the same
	 * only when logged in under exactly that name.
	 */
	private boolean isDifferentUser(String username) {
		if (!StringUtils.isBlank(username)) {
			LoginManager loginManager = LoginManager
					.getInstance(getApplicationContext());
			UserInfo userInfo = loginManager.getUserInfo();
			boolean tag = loginManager.isLoggedIn()
					&& userInfo.getName().equals(username);
			if (tag) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only for intents carrying isFromPush. PushIntentFactory turns custom messages into a screen;
	 * plain ones show title and message in the notification screen.
	 */
	protected Intent buildPushIntent() {
		boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		if (!isFromPush)
			return null;

		Intent pushIntent;
		boolean isCustomMessage = getIntent().getBooleanExtra(
				"isCustomMessage", false);
		if (isCustomMessage) {
			pushIntent = buildCustomPushIntent();
		} else {
			String title = getIntent().getStringExtra("title");
			String message = getIntent().getStringExtra("message");

			pushIntent = new Intent(this, PushNotificationActivity.class);
			pushIntent.putExtra("title", title);
			pushIntent.putExtra("message", message);
		}

		return pushIntent;
	}

	/**
	 * Only for the chat-message action with an EMMessage extra. A group chat opens by the
	 * recipient group id and a direct chat by the sender's name; without the extra it returns
	 * null, and no chat or tab change happens.
	 */
	protected Intent[] buildChatIntents() {
		// 察看消息通知栏打开聊天消息
		if ("com.elnoren.chat.message".equals(getIntent().getAction())) {
			Intent intent[] = { new Intent(this, ChattingActivity.class) };
			EMMessage eMMessage = getIntent().getParcelableExtra("emMessage");
			if (eMMessage != null) {
				if (eMMessage.getChatType() == EMMessage.ChatType.GroupChat) {
					intent[0].putExtra("imGroupName", eMMessage.getTo());
				} else {
					intent[0].putExtra("imUsername", eMMessage.getUserName());
				}
				return intent;
			}
		}

		return null;
	}

	protected Intent buildCustomPushIntent() {
		MessageProfile pushMessage = (MessageProfile) getIntent()
				.getSerializableExtra("pushMessage");
		return PushIntentFactory.createIntent(this, pushMessage);
	}

	/**
	 * Reroutes an intent aimed at a fragment class. It keeps the package, targets
	 * FragmentContainerActivity and passes the original class name in "fragment". The intent is
	 * changed in place and returned; without a component it throws.
	 */
	public Intent wrapFragmentIntent(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			throw new IllegalArgumentException(
					"intent must has a ComponentName with class is "
							+ "instance of Fragment");
		}
		intent.setClassName(cn.getPackageName(),
				FragmentContainerActivity.class.getName());
		intent.putExtra("fragment", cn.getClassName());
		return intent;
	}

	/**
	 * 创建跳转到主页的intent
	 * @return
	 */
	protected Intent buildMainTabIntent(){
		// A plain main-tab intent; enterMainScreen may add tabTag or link values to it.
		return new Intent(this, MainTabActivity.class);
	}

	/**
	 * 启动intents中的所有activity
	 * @param intents
	 */
	public void startActivities(List<Intent> intents){
		// A list overload beside the platform's array form. It starts each intent separately in
		// list order, so each goes on top of the one before; a null list starts nothing.
		if (intents != null){
			for (Intent intent : intents) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Needs a stored name other than "guest", a non-empty password, and uid and fid both above
	 * zero; if any check fails there is no usable saved account.
	 */
	private boolean isLoginValid(){
		int uid = LoginPreferences.getUid(this);
		String uname = LoginPreferences.getUsername(this);
		String pwd = LoginPreferences.getPassword(this);
		int fid = LoginPreferences.getFid(this);
		return !uname.equals("guest") && !TextUtil.isEmpty(pwd)
				&& uid > 0 && fid > 0;
	}

	/**
	 * A last version code of 0, either never stored or written by onCreate, counts as a new
	 * install.
	 */
	private boolean isNewInstall(){
		int lastVersionCode = LoginPreferences.getLastVersionCode(this);
		if (lastVersionCode == 0){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Checks the stored name, password and uid as a type 1 login; UserValidationListener handles
	 * the answer.
	 */
	private void validateUser(){
		LoginParams params = new LoginParams();
		params.setUsername(LoginPreferences.getUsername(this));
		params.setPassword(LoginPreferences.getPassword(this));
		params.setUid(LoginPreferences.getUid(this));
		params.setType(1);
		LoginTask ut = new LoginTask(this);
		ut.setListener(new UserValidationListener(this));
		ut.execute(params);
	}

	/**
	 * Hides the spinner, shows the skip button and makes the login area clickable again.
	 */
	final void showLoginButton(){
		waitProgress.setVisibility(View.GONE);
		tryButton.setVisibility(View.VISIBLE);
		loginButtonLayout.setClickable(true);
	}

	/**
	 * Shows the error, hides the skip button, and after 3000 ms opens the login screen with
	 * isValidateInfo true.
	 */
	final void showErrorTip(){
		errorTip.setVisibility(View.VISIBLE);
		tryButton.setVisibility(View.GONE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startLoginActivity(true);
			}
		},3000);
	}

	/**
	 * Login continues only on RESULT_OK, so a cancelled login leaves this screen showing; the
	 * invitation screen continues on any result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			enterMainScreen();
		}else if(requestCode == REQUEST_INVITATION){
			enterMainScreen();
		}
	}

	/**
	 * Its result returns to onActivityResult as REQUEST_INVITATION.
	 */
	private void startInvitationCode(){
		Intent intent = new Intent(this, InvitationCodeActivity.class);
		startActivityForResult(intent,REQUEST_INVITATION);
		overridePendingTransition(io.vov.vitamio.R.anim.slide_in_right,
				io.vov.vitamio.R.anim.hold);
	}

	/**
	 * The title is empty; the url and client-tool mode come from loginManager.
	 */
	private Intent buildWebAppIntent() {
		Intent intent = new Intent(this, WebAppCommonViewer.class);
		WebViewerParams webViewerParams = new WebViewerParams();
		webViewerParams.setTitle("");
		webViewerParams.setUseClientTool(loginManager.getUseClientTool());
		webViewerParams.setUrl(loginManager.getUrl());
		intent.putExtra("webViewerParams", webViewerParams);
		return intent;
	}


	/**
	 * Back leaves the whole app through exitApp after the normal finish from super.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CoreApplication appContext = (CoreApplication) getApplication();
		appContext.exitApp();
	}

	/**
	 * Field initializers run before onCreate, so onCreate can register this listener.
	 */
	private AccountListener splashListener = new SplashAccountListener(this);

	/**
	 * Checks only the first ad: its first image path as a file name, and its expire time against
	 * currentTimeMillis. When adList is empty it is refilled from the cached JSON, which also
	 * fills it for buildSplashIntent. Example: expire = now + 60000 gives true, while an expired
	 * first ad or an empty path gives false.
	 */
	private boolean hasValidSplashAd() {



		String imgPath = "";
		long expire = 0;
		long nowTime = System.currentTimeMillis();

		String value = (String) PrefUtil.get(this, SPLASH_VIEW_KEY, "");
		if (!StringUtils.isEmpty(value)) {
			if (adList == null || adList.isEmpty()) {
				adList = (ArrayList<SplashAdvertisement>) JsonHelper.getInstance().fromJson(value,
						new CachedAdListToken(this).getType());
			}
			if (adList != null && !adList.isEmpty()) {
				imgPath = FileNameUtils.toFileName(adList.get(0).getImgs().get(0));
				expire = adList.get(0).getExpire();
			}
			if (!StringUtils.isEmpty(imgPath) && expire > nowTime) {
				if (nowTime > expire) {
					PrefUtil.remove(this, SPLASH_VIEW_KEY);
				}

				return true;
			}
		}

		return false;
	}


	/**
	 * The ad list goes in as parcelables under "ad" inside the "args" bundle; without a valid ad
	 * the bundle is empty.
	 */
	private Intent buildSplashIntent() {
		//启动Splash Intent
		Intent splashIntent = new Intent(Logo.this, SplashActivity.class);
		Bundle splashArgs = new Bundle();
		if (hasValidSplashAd()) {
			//从本地获取ad列表，填充intent
			splashArgs.putParcelableArrayList("ad", adList);
		}
		splashIntent.putExtra("args", splashArgs);
		return splashIntent;
	}

	/** Asks the server for the start-screen ads; onCompleteInBackground caches them. */
	private void loadSplashAds() {
		// DataLoader receives the request url in args under "apiUrl".
		Bundle args = new Bundle();
		args.putString("apiUrl", UrlBuilder.splashAdsUrl());
		getLoaderManager().initLoader(LOADER_SPLASH_ADS, args, new ResultLoaderCallbacks());
	}

	/**
	 * Images load on a new plain thread from the same list that was just cached.
	 */
	private void loadSplashImages(ArrayList<SplashAdvertisement> ads) {

		new Thread(new SplashImageLoader(this, ads)).start();

	}




	/**
	 * Runs on the loader's background thread before onLoadFinished. On result 1 with a data.ad
	 * array it replaces adList in place, caches it as JSON and starts image loading; otherwise the
	 * result carries an empty list. Status and message are copied from the reply, and bad JSON is
	 * logged with the result left unchanged.
	 */
	@Override
	public void onCompleteInBackground(int id, Result result) {
		try {
			if (result != null) {
				JSONObject object = new JSONObject(result.getRawData());
				String msg = object.optString("msg");
				int res = object.optInt("result");

				JSONObject data = object.optJSONObject("data");
				JSONArray ad = data != null ? data.optJSONArray(
						"ad") : null;

				// This local list shadows the field; this.adList is the shared one.
				ArrayList<SplashAdvertisement> adList = null;
				if (res == 1 && ad != null) {
					//解析返回的ad列表
					adList = (ArrayList<SplashAdvertisement>) JsonHelper.getInstance().fromJson(ad.toString(),
							new FetchedAdListToken(this).getType());

					// Cleared and refilled rather than reassigned, so hasValidSplashAd keeps
					// reading the same list object.
					this.adList.clear();
					this.adList.addAll(adList);

					PrefUtil.put(this, SPLASH_VIEW_KEY, JsonHelper.getInstance().toJson(this.adList));

					//在子线程中加载splash图片
					loadSplashImages(adList);
				} else {
					adList = new ArrayList<SplashAdvertisement>();
				}
				result.setStatus(res);
				result.setMessage(msg);
				result.setData(adList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the DataLoader for the ad request and destroys it once its result is delivered.
	 */
	private class ResultLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content
		 * .Loader, java.lang.Object)
		 */
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// The data is the Result that DataLoader produced and onCompleteInBackground already
			// filled.
			destroyLoader2(loader, (Result) data);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
		 * android.os.Bundle)
		 */
		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			// Registering this activity makes DataLoader call onCompleteInBackground, where the
			// raw reply is parsed.
			DataLoader loader = new DataLoader(Logo.this, args);
			loader.setOnCompleteListener(Logo.this);
			return loader;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content
		 * .Loader)
		 */
		@Override
		public void onLoaderReset(Loader loader) {

		}

		/**
		 * Destroying by id ends the loader after delivery, so a later initLoader with the same id
		 * starts a fresh request.
		 */
		public void destroyLoader2(Loader<Result> loader, Result result) {
			Logo.this.getLoaderManager().destroyLoader(loader.getId());
		}

	}

}
