package com.elnoren.fanya.aphone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.FanyaApi;

/**
 * 验证码输入界面
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	// 验证码图片路径
	private String imgUrl;
	private String name;
	private String path;
	private Button submitButton;
	private TextView refreshText;
	private EditText codeInput;
	private CaptchaSubmitTask submitTask;
	private LinearLayout waitView;
	ImageView captchaImage;
	/**
	 * Static flag set while an instance exists, so other code can check whether the screen is
	 * open.
	 */
	public static boolean isVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code);// 验证码
		context = this;
		initViews();

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		String description = intent.getStringExtra("description");
		((TextView) findViewById(R.id.tvDescription)).setText(description);
		imgUrl = intent.getStringExtra("imgUrl");
		path = intent.getStringExtra("path");
		// Called after initViews because loadCaptcha clears codeInput.
		loadCaptcha();
		isVisible = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard(codeInput);// 隐藏键盘
	}

	/**
	 * Fetches a new image and clears the old input, so a used code is not resubmitted.
	 */
	private void loadCaptcha() {
		// 加载网络中的验证码图片
		loadCaptchaImage(imgUrl);
		codeInput.setText("");// 直接清空验证码表单
	}

	private void initViews() {
		refreshText = (TextView)findViewById(R.id.tvRefresh);// 刷新图片
		submitButton = (Button)findViewById(R.id.btnVerifyCode);// 验证码提交按钮
		codeInput = (EditText)findViewById(R.id.etVerifyCode);// 验证码输入框
		captchaImage = (ImageView)findViewById(R.id.ivVerifyCode);// 验证码图片
		waitView = (LinearLayout)findViewById(R.id.pbWait);
		waitView.setVisibility(View.GONE);
		refreshText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void loadCaptchaImage(String url) {
		CaptchaLoader loader = new CaptchaLoader(this, url);
		loader.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRefresh:// 刷新验证码
			loadCaptchaImage(imgUrl);
			break;
		case R.id.btnVerifyCode:// 提交验证码
			// The wait view is shown before canRun runs; the no-network branch hides it again
			// through onSubmitResult.
			waitView.setVisibility(View.VISIBLE);
			String code = codeInput.getText().toString();// 获取验证码
			// A new task is made per click, so the isRunning check only applies to that new
			// instance.
			submitTask = new CaptchaSubmitTask();
			submitTask.start(new String[] { name, code, path });
			break;
		}
	}

	/** 隐藏虚拟键盘 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isVisible = false;
	}

	/** 提交验证码的异步任务 */
	private class CaptchaSubmitTask extends BaseAsyncTask {
		/**
		 * Refuses to run while finishing or already running. With no network it reports a failure
		 * at once, which refreshes the captcha.
		 */
		@Override
		protected boolean canRun() {
			boolean result = false;
			if (isFinishing()) {
				// 主界面关闭了
				LogUtils.debug("isFinishing()");
			} else if (isRunning()) {
				LogUtils.debug("isRunning");
			} else if (!NetworkUtils.isAvailable(context)) {
				LogUtils.debug("无网络");
				onSubmitResult(null);
			} else {
				result = true;
			}
			return result;
		}

		@Override
		protected Object doWork(Object[] params) {
			return verifyCode((String[])params);
		}

		@Override
		protected void onResult(Object result) {
			onSubmitResult((String)result);
		}

		/**
		 * Parameters are name, code and path in that order. Exceptions are logged and give null,
		 * which counts as a failure.
		 */
		protected String verifyCode(String... params) {
			String result = null;
			try {
				result = FanyaApi.callSuccessUrl(context, params[0], params[1], params[2]);
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
			return result;
		}

		/**
		 * Anything other than exactly "success", including null, is a failure and reloads the
		 * captcha.
		 */
		protected void onSubmitResult(String result) {
			waitView.setVisibility(View.GONE);
			submitTask = null;
			if ("success".equals(result)) {
				// 成功
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				hideKeyboard(codeInput);// 隐藏键盘
				// RESULT_OK is set before finish so the caller receives it.
				setResult(RESULT_OK);// 把值给上一个activity
				finish();
			} else {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				loadCaptcha();// 失败后加载新的
			}
		}
		
		
	}
}
