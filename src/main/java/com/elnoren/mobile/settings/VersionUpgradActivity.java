/*
 * Shows the about page: current and latest version, the download address with its QR image, and
 * links to the download web view, feedback group, QR page, sharing, network test and PC page. The
 * isBeta and isbetaAppShowRealVersion flags in the "args" bundle pick the labels, the address and
 * which rows show. initViews binds views, creates the VersionChecker with its callback, then calls
 * showVersionInfo. Fetching the latest version from the apk-info API goes through a LoaderManager
 * loader whose result fills the current-version field. The checker is marked stopped in onPause
 * and cleared in onResume.
 */
package com.elnoren.mobile.settings;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.BaseUserListActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.VersionChecker;
import com.elnoren.mobile.main.ui.VersionScanInstructionsActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;

import org.json.JSONObject;

public class VersionUpgradActivity  extends BaseUserListActivity implements OnClickListener{

	private static final String TAG = VersionUpgradActivity.class.getSimpleName();
	/**
	 * Release download address; BETA_URL below replaces it when isBeta is set, in the shown
	 * address, the share data and the page opened by openDownloadPage.
	 */
	private static final String DOWNLOAD_URL = "http://app.elnoren.com";// 正式版
	private static final String BETA_URL = "http://app.elnoren.com/t";// 测试版
	
	/**
	 * Loader id for the apk-info request; loadLatestVersion and handleVersionResult both destroy
	 * it so each call fetches anew.
	 */
	private static final int APK_LOADER_ID = 0xFF21;
	
	private LoaderManager loaderManager;
	
	private Context context;
	/**
	 * Created in setupChecker; onPause and onResume toggle its stopped state, and onBackPressed
	 * stops it while the waiting overlay is visible.
	 */
	VersionChecker versionChecker;
	
	private GestureDetector gestureDetector;
	
	private boolean isBeta;// 当前app是否是测试版
	private boolean showRealVersion;// 如果当前版是测试版，但需要显示当前应用的真实版本
	
	private View upgradeLayout;//升级
	/**
	 * Shown and hidden by AboutSuperlibHandler; onBackPressed uses its visibility to decide
	 * whether Back cancels a check or leaves the page.
	 */
	View waitingView;
	/**
	 * True when showVersionInfo starts a background fetch, false when the upgrade row starts a
	 * check.
	 */
	boolean fetchingLatest = false;
	/**
	 * Read by AboutSuperlibHandler to choose the loading text and whether completion opens the QR
	 * page or refreshes the version info.
	 */
	boolean showQrCode = false;
	
	private ImageView qrCodeView;
	private TextView downloadUrlView;
	private TextView curVersionView;
	TextView latestVersionView;
	private TextView downloadTipView;
	private TextView detailView;
	private Button rightButton;
	private Button helpButton;
	private View realVersionLayout;//测试版
	private View curVersionLayout;//真实版本
	private TextView realVersionView;//真实版本显示
	private TextView curVersionLabelView;//当前版本label
	private View pcLayout;
	private TextView pcView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.version_upgrad);
		
		Intent intent = getIntent();
		// Missing args means a release page with no real-version mode.
		Bundle args = intent.getBundleExtra("args");
		if (args != null) {
			isBeta = args.getBoolean("isBeta", false);
			showRealVersion = args.getBoolean("isbetaAppShowRealVersion", false);
		} else {
			isBeta = false;
			showRealVersion = false;
		}
		
		loaderManager = getLoaderManager();
		
		// 初始化界面控件
		initViews();
		
	}
	
	private void initViews() {
		TextView title = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		title.setText(R.string.about_us);
		
		Button back = (Button) findViewById(com.fanzhou.core.R.id.btnBack);
		Button submit = (Button) findViewById(com.fanzhou.core.R.id.btnDone);
		submit.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		Button btnChange = (Button) findViewById(com.fanzhou.core.R.id.btnChange);
		btnChange.setVisibility(View.GONE);
		btnChange.setText(R.string.setting_feedback);
		btnChange.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
		btnChange.setTextColor(getResources().getColor(
				com.fanzhou.core.R.color.user_change_btn));
		btnChange.setOnClickListener(this);
		
		upgradeLayout = findViewById(R.id.rlUpgrade);
		waitingView = findViewById(R.id.vWaiting);
		
		qrCodeView = (ImageView) findViewById(R.id.ivQrCode);
		downloadUrlView = (TextView) findViewById(R.id.tvDownloadUrl);
		curVersionView = (TextView) findViewById(R.id.tvCurVersion);
		latestVersionView = (TextView) findViewById(R.id.tvLatestVersion);
		downloadTipView = (TextView) findViewById(R.id.tvDownloadTip);
		detailView = (TextView) findViewById(com.elnoren.fanya.aphone.R.id.tvDetail);
		
		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setText("");
		rightButton.setBackgroundResource(R.drawable.group_shared);
		rightButton.setVisibility(View.GONE);
		
		helpButton = (Button) findViewById(R.id.btnHelp);
		
		realVersionLayout = findViewById(R.id.rlRealVersion);
		curVersionLayout = findViewById(R.id.rlCurVersion);
		realVersionView = (TextView) findViewById(R.id.tvRealVersion);
		curVersionLabelView = (TextView) findViewById(R.id.tvLabelCurVersion);
		pcLayout = findViewById(R.id.rlPc);
		pcView = (TextView) findViewById(R.id.tvPc);
		
		// Beta mode shows the real-version row, whose click opens a second instance of this
		// activity with isBeta false and isbetaAppShowRealVersion true.
		if (isBeta) {
			// 如果当前版是测试版
			realVersionLayout.setVisibility(View.VISIBLE);
			realVersionLayout.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);
			helpButton.setText("开发辅助");
			helpButton.setOnClickListener(this);
			curVersionLabelView.setText(R.string.version_cur_beta_label);
			downloadTipView.setText(R.string.version_beta_address);
		} else {
			// 如果当前版是正式版
			realVersionLayout.setVisibility(View.GONE);
			helpButton.setVisibility(View.GONE);
			helpButton.setOnClickListener(null);
			curVersionLabelView.setText(R.string.version_cur_label);
			if (showRealVersion) {
				downloadTipView.setText(R.string.version_real_address);
			} else {
				downloadTipView.setText(R.string.version_address);
			}
		}
		
		// Both branches show the current-version row and hide the upgrade row, share button and PC
		// row; only real-version mode retitles the page, and only the other branch attaches the PC
		// click listener.
		if (showRealVersion) {
			// 如果当前版是测试版，但需要显示当前应用的真实版本
			title.setText(R.string.version_real_label);
			curVersionLabelView.setText(R.string.version_rel_label);
			curVersionLayout.setVisibility(View.VISIBLE);
			upgradeLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			pcLayout.setVisibility(View.GONE);
		} else {
			curVersionLayout.setVisibility(View.VISIBLE);
			upgradeLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			pcLayout.setVisibility(View.GONE);
			pcView.setOnClickListener(this);
		}

		downloadUrlView.setOnClickListener(this);
		downloadTipView.setOnClickListener(this);
		// Long-pressing the address copies it; returning false leaves the long press unconsumed.
		downloadUrlView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				copyDownloadUrl();
				return false;
			}
		});
		
		upgradeLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// The checker must exist before showVersionInfo, which calls it.
		setupChecker();
		
		showVersionInfo();
	}

	/***
	 * 检查版本更新
	 */
	private void setupChecker() {
		versionChecker = new VersionChecker(this);
		versionChecker.setCallback(new VersionCheckCallback(this));
	}
	
	/***
	 * 显示版本信息
	 */
	final void showVersionInfo() {
		// Beta picks BETA_URL and the inner-beta QR image, otherwise DOWNLOAD_URL and the public
		// one; the text set here is what openDownloadPage and copyDownloadUrl later read.
		String downloadUrl ;
		if (isBeta) {
			downloadUrl = BETA_URL;
			qrCodeView.setImageResource(R.drawable.app_innerbeta_qrcode);
		} else {
			downloadUrl = DOWNLOAD_URL;
			qrCodeView.setImageResource(R.drawable.app_openbeta_qrcode);
		}
		downloadUrlView.setText(downloadUrl);

		curVersionView.setText(versionChecker.getCurrentVersion());
		// An empty Global.verName means no cached latest version, so the checker is asked to fetch
		// it and fetchingLatest records this; otherwise the cached name is shown directly.
		if (StringUtil.isEmpty(Global.verName)){
			fetchingLatest = true;
			versionChecker.fetchVersionInfo();
		} else {
			latestVersionView.setText(Global.verName);
		}
		
		// In real-version mode the current-version text is cleared, then filled from the apk-info
		// API by handleVersionResult.
		if (showRealVersion) {
			// 如果当前版是测试版，但需要显示当前应用的真实版本
			curVersionView.setText("");
			loadLatestVersion();
		}
	}

	final void copyDownloadUrl() {
		// Uses the text-only android.text.ClipboardManager type, which the clipboard service
		// object also implements.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(downloadUrlView.getText().toString());
		ToastUtil.showToast(this, R.string.copy_tip);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the checker stopped while the page is hidden; onResume clears the mark.
		versionChecker.setStopped(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		versionChecker.setStopped(false);
	}
	
	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this,
				new UpgradSimpleOnGestureListener(this, this));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When a detector exists it sees every touch first, but its return value is ignored, so
		// normal dispatch always continues.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// While the waiting overlay is up, Back cancels the running check and hides the overlay
		// instead of leaving.
		if (waitingView.getVisibility() == View.VISIBLE) {
			versionChecker.setStopped(true);//stop the checker's task
			waitingView.setVisibility(View.GONE);
		} else {
			finish();
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id; the ids come from several R classes, so each branch names its
		// own package's R.
		int vId = v.getId();
		if (vId == com.fanzhou.core.R.id.btnBack) {
			onBackPressed();
		} else if (vId == R.id.rlUpgrade) {
			// Clearing fetchingLatest marks this as a user-started upgrade check rather than the
			// fetch begun by showVersionInfo.
			fetchingLatest = false;
			versionChecker.checkUpgrade();
		} else if (vId == R.id.tvDownloadUrl || vId == R.id.tvDownloadTip) {
			openDownloadPage();
		} else if (vId == com.fanzhou.core.R.id.btnChange) {
			//问题反馈 
			openFeedback();
		} else if (vId == com.elnoren.fanya.aphone.R.id.tvDetail) {
			// 扫描指南
			openScanInstructions();
		} else if (vId == com.fanzhou.core.R.id.btnRight) {
			//分享
			shareApp();
		} else if (vId == R.id.btnHelp) {
			//开发辅助
			openHelp();
		} else if (vId == R.id.rlRealVersion) {
			//真实版本
			Intent intent = new Intent(this, VersionUpgradActivity.class);
			// Opens this same activity again in real-version mode, with isBeta false and
			// isbetaAppShowRealVersion true.
			Bundle args = new Bundle();
			args.putBoolean("isBeta", false);
			args.putBoolean("isbetaAppShowRealVersion", true);
			intent.putExtra("args", args);
			startActivity(intent);
		} else if (vId == R.id.tvPc) {
			//PC版
			openPcPage();
		}
	}
	
	/**
	 * 分享应用下载地址
	 */
	private void shareApp() {
		SourceData sourceData = new SourceData();
		// The source type and the AppDownLoadObj go to ForwardHelper.forward; app type 0 goes with
		// the beta address and 1 with the release address.
		sourceData.setSourceType(24);
		
		AppDownLoadObj downloadObj = new AppDownLoadObj();
		downloadObj.setAppTitle("学习通下载");
		String downloadUrl = "";
		if (isBeta) {
			downloadUrl = BETA_URL;
			downloadObj.setAppType(0);
		} else {
			downloadUrl = DOWNLOAD_URL;
			downloadObj.setAppType(1);
		}
		downloadObj.setDownloadUrl(downloadUrl);
		downloadObj.setDescription("学习是一种信仰");
		sourceData.setAppDownLoadObj(downloadObj);
		ForwardHelper.forward(context, sourceData);
	}
	
	/**
	 * 打开网络连通性测试
	 */
	private void openHelp() {
		Intent intent = new Intent(this, PingActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 打开反馈 
	 */
	private void openFeedback() {
		// Logged-out users are sent to the login action with animType 2 instead of the feedback
		// group.
		if (!LoginManager.getInstance(this).isLoggedIn()) {
			// 未登录时先打开登录
			Intent intent = new Intent();
			intent.putExtra("animType", 2);
			intent.setAction(AppConfig.ACTION_LOGIN);
			startActivity(intent);
		} else {
			// 打开问题反馈
			GroupDetailLauncher.openGroup(this, "199315",
					"c7ac7c16a0c4a052271760ed6f245bf0", null);
		}
	}
	
	/**
	 * 显示下载界面
	 */
	private void openDownloadPage() {
		// Opens whatever address is currently shown, so beta and release pages open different
		// addresses.
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(0);
		params.setUrl(downloadUrlView.getText().toString());
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}
	
	/**
	 * Static variant usable from any Context; it always opens DOWNLOAD_URL, whatever the beta
	 * mode.
	 */
	public static void openDownloadWeb(Context context) {
		Intent intent = new Intent(context, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(0);
		params.setUrl(DOWNLOAD_URL);
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}

	/***
	 * 显示app下载页面二维码
	 */
	final void showAppQRCode() {
		Intent intent = new Intent(this, ShowAppQRCodeActivity.class);
		// Passes Global.downloadUrl, not the address shown on this page.
		intent.putExtra("appDownloadUrl", Global.downloadUrl);
		startActivity(intent);
	}
	
	
	/***
	 *扫描指南页面
	 */
	private void openScanInstructions() {
		Intent intent = new Intent(this, VersionScanInstructionsActivity.class);
		intent.putExtra("appDownloadUrl", Global.downloadUrl);
		startActivity(intent);
	}
	
	
	/***
	 * 打开PC版
	 */
	private void openPcPage() {
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(1);
		params.setUrl("http://" + pcView.getText().toString());
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	/***
	 * 加载最新版
	 */
	final void loadLatestVersion() {
		// Destroying first makes initLoader build a new DataLoader with the new URL; initLoader
		// alone would reuse an existing loader under this id and its old result.
		loaderManager.destroyLoader(APK_LOADER_ID);
		
		String apiUrl = UrlBuilder.apkInfosUrl(AppPaths.apkId);
		Bundle args = new Bundle();
		args.putString("apiUrl", apiUrl);
		loaderManager.initLoader(APK_LOADER_ID, args, new VersionInfoCallbacks());
	}
	
	/**
	 * Callbacks for APK_LOADER_ID; onCreateLoader ignores the id and always builds a DataLoader
	 * from the args holding apiUrl.
	 */
	private class VersionInfoCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {			
			return new DataLoader(context, args);
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleVersionResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {}
		
		public void handleVersionResult(Loader<Result> loader, Result result) {
			// Destroyed on arrival so the result is handled once and the next loadLatestVersion
			// starts fresh.
			loaderManager.destroyLoader(APK_LOADER_ID);
			String rawData = result.getRawData();
			if (!StringUtil.isEmpty(rawData)) {
				try {
					// Expected shape is result 1 with msg.apkInfo.version, which becomes the
					// current-version text; any other result shows errorMsg. A missing msg object
					// throws inside the try, and every parse failure is only printed.
					JSONObject jsonObject = new JSONObject(rawData);
					int resultValue = jsonObject.optInt("result");
					if (resultValue == 1) {
						JSONObject msgJsonObject = jsonObject.optJSONObject("msg");
						JSONObject apkInfoJsonObject = msgJsonObject.optJSONObject("apkInfo");
						if (apkInfoJsonObject != null) {
							String lastVersion = apkInfoJsonObject.optString("version");
							curVersionView.setText(lastVersion);
						}
					} else {
						String errorMsg = jsonObject.optString("errorMsg");
						ToastUtil.showToast(context, errorMsg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				// Empty raw data shows the loader's message if there is one; with neither, nothing
				// is shown.
				if (!StringUtil.isEmpty(result.getMessage())) {
					ToastUtil.showToast(context, result.getMessage());
				}
			}
		}
	}
	
}
