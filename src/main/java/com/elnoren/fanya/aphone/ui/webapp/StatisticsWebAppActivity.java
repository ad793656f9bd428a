/*
 * Shows a course's score or visit statistics in a web view, with two tab buttons and a popup list
 * for choosing the class. loadScoreUrl and loadVisitUrl recolour the tabs, build the url from the
 * current course id and the static TeacherCourseFragment.selectedClassId, load it and record
 * tabState. ClassItemClickListener, PopupKeyListener and StatisticsWebViewClient share this
 * activity's package-visible fields: they update currentUrl and selectedClassId, dismiss
 * classPopup and reload the open tab.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.AppUtils;
import com.android.common.widget.LoadingView;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.WebConfig;
import com.elnoren.fanya.common.api.ApiUrls;

public class StatisticsWebAppActivity extends BaseActivity implements View.OnClickListener, LoadingView.OnRetryListener {
	private WebView webView;
	protected LoadingView loadingView;
	private Button visitButton;
	private Button scoreButton;
	private RelativeLayout classLayout;
	TextView classText;
	ImageView classArrow;
	private View lineView;

	Context context;

	/**
	 * Created lazily on the first showClassMenu and then reused.
	 */
	PopupWindow classPopup;

	/**
	 * Last url requested or started, kept current by the web view client so that retry reloads the
	 * page shown.
	 */
	String currentUrl;

	/**
	 * 0 before the first load, 1 for the score tab and 2 for the visit tab.
	 */
	int tabState;

	ValueCallback<Uri> filePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webapp_statistics);

		context = this;

		bindViews();
		bindListeners();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(WebConfig.userAgentPrefix + AppUtils.getUserAgentSuffix(this));
		webView.setWebViewClient(new StatisticsWebViewClient(this));
		webView.setWebChromeClient(new StatisticsWebChromeClient(this));

		// The class id must be set before loadScoreUrl, which reads it into the url.
		TeacherCourseFragment.selectedClassId = AppConfig.currentClazz.id;
		loadScoreUrl();
	}

	private void bindListeners() {
		loadingView.setOnRetryListener(this);
		scoreButton.setOnClickListener(this);
		visitButton.setOnClickListener(this);
		classLayout.setOnClickListener(this);
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.wv_ccs);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		scoreButton = (Button) findViewById(R.id.btn_score);
		visitButton = (Button) findViewById(R.id.btn_visit);
		classLayout = (RelativeLayout) findViewById(R.id.rl_class);
		classText = (TextView) findViewById(R.id.class_checked);
		classArrow = (ImageView) findViewById(R.id.iv_select);
		// With only one class, the class picker is disabled and its arrow hidden.
		if (AppConfig.currentCourse.clazzList.size() == 1) {
			classLayout.setEnabled(false);
			classArrow.setVisibility(View.GONE);
		} else {
			classLayout.setEnabled(true);
			classArrow.setVisibility(View.VISIBLE);
		}
		classText.setText(AppConfig.currentClazz.name);
		lineView = findViewById(R.id.view_line);
	}

	@Override
	public void onRetry() {
		if (TextUtils.isEmpty(currentUrl) == false) {
			webView.loadUrl(currentUrl);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 1 delivers the picked file's Uri, or null when the user cancelled or no
		// data came back, and then clears the callback so it is called only once.
		if (requestCode == 1 && this.filePathCallback != null) {
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			this.filePathCallback.onReceiveValue(result);
			this.filePathCallback = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_visit) {
			// Tapping the tab that is already open does not reload it.
			if (tabState != 2) {
				loadVisitUrl();
			}

		} else if (id == R.id.btn_score) {
			if (tabState != 1) {
				loadScoreUrl();
			}

		} else if (id == R.id.rl_class) {
			showClassMenu();
		}
	}

	final void loadScoreUrl() {
		visitButton.setBackgroundColor(getResources().getColor(R.color.white));
		visitButton.setTextColor(getResources().getColor(R.color.bg_blue));
		
		scoreButton.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		scoreButton.setTextColor(getResources().getColor(R.color.white));
		// The url template takes the course id first and the class id second.
		currentUrl = String.format(ApiUrls.getScoreStatisticsUrl(), AppConfig.currentCourse.id, TeacherCourseFragment.selectedClassId);
		webView.loadUrl(currentUrl);
		tabState = 1;
	}

	final void loadVisitUrl() {
		visitButton.setBackgroundColor(getResources().getColor(R.color.bg_blue));
		visitButton.setTextColor(getResources().getColor(R.color.white));
		
		scoreButton.setBackgroundColor(getResources().getColor(R.color.white));
		scoreButton.setTextColor(getResources().getColor(R.color.bg_blue));
		
		currentUrl = String.format(ApiUrls.getVisitStatisticsUrl(), AppConfig.currentCourse.id, TeacherCourseFragment.selectedClassId);
		webView.loadUrl(currentUrl);
		tabState = 2;
	}

	private void showClassMenu() {
		if (classPopup == null) {
			createClassMenu();
		}
		// Focus lets the popup's list receive key events, which PopupKeyListener relies on.
		classPopup.setFocusable(true);
		classPopup.showAsDropDown(lineView, 0, 0);
		PopupManager.getInstance().track(classPopup);
		
		// While the menu is open, the class label is highlighted and the arrow points up.
		classText.setTextColor(context.getResources().getColor(R.color.bg_select_tv));
		classArrow.setImageResource(R.drawable.select_up);
	}

	private void createClassMenu() {
		View popView = LayoutInflater.from(context).inflate(R.layout.popup_class_menu, null);
		ListView lv = (ListView) popView.findViewById(R.id.lv_menu);
		ClassMenuAdapter adapter = new ClassMenuAdapter(context, AppConfig.currentCourse.clazzList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ClassItemClickListener(this, adapter));
		lv.setOnKeyListener(new PopupKeyListener(this));

		// An outside-touchable popup with a transparent background closes when the user touches
		// outside it, which runs DropdownDismissListener.
		classPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		classPopup.setOutsideTouchable(true);
		classPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		classPopup.setOnDismissListener(new DropdownDismissListener(this));
	}
}
