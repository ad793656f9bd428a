/*
 * Shows a password form, checks it locally, submits it through a loader and finishes the host
 * activity on success. The "modify" argument picks the mode: 0 hides the old-password row and
 * submits null as the old password, and 1 shows and requires it. onCreate caches the host
 * activity, loader manager and logged-in user, and onCreateView binds the views and applies the
 * mode. The submit click runs submitForm, then validateInputs, then submitPassword, whose loader
 * result comes back to SetPasswordCallbacks.handleResult. The link under the form opens a web page
 * in a separate activity.
 */
package com.elnoren.mobile.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.settings.loader.SetPwdLoader;
import com.elnoren.mobile.settings.loader.SetPwdResult;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;

public class ModifyPasswordFragment extends BaseFragment2 implements OnClickListener{
	
	/**
	 * Loader id shared by submitPassword and SetPasswordCallbacks; both destroy it so each
	 * submission starts a fresh request.
	 */
	public static final int SET_PWD_LOADER_ID = 2;
	private static final String PWD_URL ="http://passport2-api.elnoren.com/pwd/getpwdforapp?t=1"; 

    private TextView titleView;
    private Button backButton;
    
	private TextView oldPwdLabelView;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	
	private View dividerView;
	private View oldPwdLayout;
	
	private Button setPwdButton;
	private View waitingView;
	
	private TextView forgetPwdView;
	
	/**
	 * Read once in onCreate; a null user or the name "guest" makes submitPassword do nothing.
	 */
	private UserInfo userInfo;
    
    /**
     * 0 means no old password and 1 means it is required; set from the arguments in
     * applyModifyType, then read by submitForm and validateInputs and passed to the URL builder.
     */
    private int modifyType = 0;
    
    private Activity hostActivity;
    private LoaderManager loaderManager;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hostActivity = getActivity();
		loaderManager = getLoaderManager();
		LoginManager loginManager = LoginManager.getInstance(getActivity());
		userInfo = loginManager.getUserInfo();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_setting_pwd, null);
    	bindViews(view);
        // Views are already bound, but without arguments no view is returned and applyModifyType,
        // which reads the arguments, is skipped.
        if (getArguments() == null) {
            return null;
        }
        applyModifyType();
    	return view;
	}
	
	/**
	 * 初始化控件
	 */
	private void bindViews(View rootView) {
		
		titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		backButton = (Button)rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
		oldPwdLabelView = (TextView) rootView.findViewById(R.id.tvAccount_oldPwd);
		oldPwdEdit = (EditText) rootView.findViewById(R.id.etAccount_oldPwd);
		newPwdEdit = (EditText) rootView.findViewById(R.id.etNewPwd);
		confirmPwdEdit = (EditText) rootView.findViewById(R.id.etNewPwd2);
		
		dividerView = rootView.findViewById(R.id.divide_line1);
		oldPwdLayout = rootView.findViewById(R.id.llOldPwd);
		setPwdButton = (Button) rootView.findViewById(R.id.btnSetPwd);
		waitingView = rootView.findViewById(R.id.vWaiting);
		
		forgetPwdView = (TextView) rootView.findViewById(R.id.tvForgetPwd);
		// Colors the last five characters of the link text, e.g. a 12-character text gets the span
		// over indices 7 to 12; assumes the text has at least five characters.
		SpannableString spannableString = new SpannableString(forgetPwdView.getText().toString());
		int color = 0xFF0099FF;
		int length = forgetPwdView.getText().toString().length();
		spannableString.setSpan(new ForegroundColorSpan(color), length -5, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgetPwdView.setText(spannableString);
		
		// 隐藏密码
		oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		backButton.setOnClickListener(this);
		setPwdButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in bindViews.
		if (v == backButton) {
			//返回
			hostActivity.finish();
		} else if (v == setPwdButton) {
			//设置密码
			hideKeyboard();
			submitForm();
		} else if (v == forgetPwdView) {
			/***打开忘记密码页面***/
			openForgetPasswordPage();

		}
	}
	
	/**
	 * 设置修改密码的类型（是否带有原始密码）
	 */
	private void applyModifyType() {
        // A value other than 0 or 1 leaves the rows and title as laid out, and validateInputs then
        // does not require an old password.
        modifyType = getArguments().getInt("modify");
		if (modifyType == 0) {
			titleView.setText(getResources().getString(R.string.my_password_message));
			dividerView.setVisibility(View.GONE);
			oldPwdLayout.setVisibility(View.GONE);
		} else if (modifyType == 1) {
			titleView.setText(getResources().getString(R.string.my_password_message));
			dividerView.setVisibility(View.VISIBLE);
			oldPwdLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/***
	 * 提交表单
	 */
	private void submitForm() {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String cofnirmPwd = confirmPwdEdit.getText().toString();
		
		// In mode 0 the old-password row is hidden, so whatever the field holds is discarded and
		// null is sent instead.
		if (modifyType == 0) {
			oldPwd = null;
		}
		//验证表单正确性
		if (validateInputs(oldPwd, newPwd, cofnirmPwd)) {
			submitPassword(oldPwd, newPwd);
		}
	}
	
	/**
	 * 验证输入的正确性
	 */
	private boolean validateInputs(String oldPwd, String newPwd, String cofnirmPwd) {
		// Checks run in order and stop at the first failure, each with its own toast; e.g. a
		// filled new password with an empty confirmation shows only the confirmation prompt.
		boolean success = false;
	
		if (modifyType == 1 && StringUtil.isEmpty(oldPwd)) {
			ToastUtil.showToast(hostActivity, "请输入原密码");
		} else if (StringUtil.isEmpty(newPwd)) {
			ToastUtil.showToast(hostActivity, getString(R.string.persioninfo_pswNotSame));
		} else if (StringUtil.isEmpty(cofnirmPwd)) {
			ToastUtil.showToast(hostActivity, "请确认密码");
		} else if (!StringUtil.isEqual(newPwd, cofnirmPwd)) {
			ToastUtil.showToast(hostActivity, getString(R.string.persioninfo_pswNotSame));
		} else {
			success = true;
		}
		
		return success;
	}
	
	/**
	 * 提交密码
	 * @param oldPwd 原密码
	 * @param newPwd 新密码
	 */
	private void submitPassword(String oldPwd, String newPwd) {
		// Drops any earlier request so initLoader below builds a new SetPwdLoader with this URL;
		// otherwise initLoader would reuse the existing loader and its old arguments.
		loaderManager.destroyLoader(SET_PWD_LOADER_ID);
		// A null user or a guest account ends here silently: no overlay, no toast, no request.
		if (userInfo != null && !userInfo.getName().equals("guest")) {
			String url = UrlBuilder.renewPwdUrl(userInfo.getName(), newPwd, oldPwd, modifyType);
			Bundle args = new Bundle();
			args.putString("url", url);
			((TextView)waitingView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText("正在设置密码…");
			waitingView.setVisibility(View.VISIBLE);
			loaderManager.initLoader(SET_PWD_LOADER_ID, args, new SetPasswordCallbacks());
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) hostActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (hostActivity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(hostActivity.getCurrentFocus()
					.getWindowToken(), 0);
	}
	
	/**
	 * Loader callbacks for SET_PWD_LOADER_ID; onCreateLoader returns null for any other id.
	 */
	private class SetPasswordCallbacks implements LoaderManager.LoaderCallbacks<SetPwdResult> {

		@Override
		public Loader<SetPwdResult> onCreateLoader(int id, Bundle args) {
			Loader<SetPwdResult> loader = null;
			if (id == SET_PWD_LOADER_ID) {
				loader = new SetPwdLoader(getActivity(), args, false);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<SetPwdResult> loader, SetPwdResult data) {
			handleResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<SetPwdResult> loader) {}
		
		public void handleResult(Loader<SetPwdResult> loader, SetPwdResult data) {
			// Destroying the loader makes this result handled once, and the next submit starts a
			// new request.
			loaderManager.destroyLoader(SET_PWD_LOADER_ID);
			waitingView.setVisibility(View.GONE);

			if (data.getResult()) {
				ToastUtil.showToast(hostActivity, getString(R.string.my_modify_message_success));
				hostActivity.finish();
			} else {
				// Error text falls back in order: the result's message, then its error message,
				// then a fixed failure text.
				String errorMsg = data.getMes();
				if (StringUtil.isEmpty(errorMsg)) {
					errorMsg = data.getErrorMsg();
					if (StringUtil.isEmpty(errorMsg)) {
						errorMsg = "修改失败";
					}
				}
				ToastUtil.showToast(getActivity(), errorMsg);
			}
		}
	}
	
    /**
     * 打开忘记密码页面
     */
    private void openForgetPasswordPage() {
    	// Opens the fixed PWD_URL page with the client tool flag set to 1, passed under the same
    	// "webViewerParams" key that VersionUpgradActivity uses.
    	Intent intent = new Intent(hostActivity, WebAppViewerShowSoftKeyActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(PWD_URL);
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
    }
}
