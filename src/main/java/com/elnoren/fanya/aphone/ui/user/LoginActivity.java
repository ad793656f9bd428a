/*
 * Signs a user in to a chosen school. Unless FanyaConfig.presetSite fixes the school, the stored
 * site and user are loaded, and tapping the school area starts AreaActivity, whose chain of
 * pickers returns the chosen Site under "school". The login button checks the school, then the
 * username, then the password, and then runs a LoginTask that calls FanyaApi.login with the
 * username, password, site id and an empty alliance id. A User with a userid is saved together
 * with the typed account and the school, and the activity finishes with RESULT_OK.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.task.BaseTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.fanya.common.model.User;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private View schoolBackground;
	private TextView schoolNameView;
	private ProgressDialog progressDialog;
	private LoginTask loginTask;
	private View loginSelectView;
	private Site school;
	private User user;
	private String username;
	private String password;
	private TextView cancelView;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		findViews();
		loginButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With a preset school the picker stays disabled: it gets no click listener, the
		// background is removed and the selector is hidden. user also stays null, so fillUsername
		// leaves the username field empty.
		if (FanyaConfig.presetSite == null) {
			schoolBackground.setOnClickListener(this);
			school = AvatarUrlBuilder.getSite(this);
			user = AvatarUrlBuilder.getUser(this);
			showSchoolName();
		} else {
			school = FanyaConfig.presetSite;
			schoolNameView.setText(school.name);
			schoolBackground.setBackgroundResource(0);
			loginSelectView.setVisibility(View.GONE);
		}
		fillUsername();
	}

	private void findViews() {
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		schoolNameView = (TextView) findViewById(R.id.school_name);
		schoolBackground = findViewById(R.id.school_bg);
		loginSelectView = findViewById(R.id.login_select);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		loginButton = (Button) findViewById(R.id.login);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The site comes from SchoolActivity or AllianceActivity, forwarded through
			// AreaActivity under the "school" extra.
			school = (Site) data.getSerializableExtra("school");
			showSchoolName();
		}
	}

	private void showSchoolName() {
		schoolNameView.setText(school.name);
	}

	/**
	 * Fills in the stored user's email; with no stored user the field is cleared.
	 */
	private void fillUsername() {
		if (user != null)
			usernameEdit.setText(user.email);
		else
			usernameEdit.setText(null);
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// A running login keeps loginTask non-null, so repeated taps are ignored until
			// onLoginResult clears it.
			if (loginTask == null) {
				// Both fields are trimmed, and the trimmed values kept in username and password
				// are the ones saved after a successful login.
				username = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				// A school must be chosen first: a null school, or one with an empty id, gives the
				// choose-school toast before the fields are checked.
				if (school != null && !TextUtils.isEmpty(school.id)) {
					Spanned spanned = Html
							.fromHtml("<font color=#cc0000>不能为空</font>");
					// Only the first empty field gets the red error text and the focus, with
					// username checked before password.
					if (TextUtils.isEmpty(username)) {
						usernameEdit.setError(spanned);
						usernameEdit.requestFocus();
						usernameEdit.requestFocusFromTouch();
					} else if (TextUtils.isEmpty(password)) {
						passwordEdit.setError(spanned);
						passwordEdit.requestFocus();
						passwordEdit.requestFocusFromTouch();
					} else {
						loginTask = new LoginTask();
						// The order matches requestLogin: username, password, site id, then the
						// empty alliance id.
						loginTask.execute(new String[] { username, password,
								school.id, "" });
					}
				} else {
					Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == schoolBackground) {
			startActivityForResult(new Intent(this, AreaActivity.class), 0);
		} else if (v == cancelView) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	private class LoginTask extends BaseTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return requestLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoginResult((User) result);
		}

		protected User requestLogin(String... params) {
			User user = null;
			try {
				String username = params[0];
				String password = params[1];
				String siteid = params[2];
				String allianceid = params[3];
				user = FanyaApi.login(LoginActivity.this, username, password,
						siteid, allianceid);
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
			return user;
		}

		@Override
		protected boolean onPreExecute() {
			boolean canStart = true;

			if (isFinishing()) {
				LogUtils.debug("isFinishing()");
				canStart = false;
			} else if (isRunning()) {
				LogUtils.debug("isRunning");
				canStart = false;
			} else if (NetworkUtils.isNetworkAvailable(LoginActivity.this) == false) {
				LogUtils.debug("无网络");
				// Without a network the failure path runs at once, which dismisses the dialog,
				// clears loginTask and shows error_network.
				onLoginResult(null);
				canStart = false;
			} else {
				progressDialog.show();
				PopupManager.getInstance().add(progressDialog);
			}
			return canStart;
		}

		protected void onLoginResult(User man) {
			progressDialog.dismiss();
			loginTask = null;
			if (man != null) {
				// A User without a userid counts as a failed login and shows login_error. The
				// dialog is already dismissed and loginTask cleared, so the user can try again.
				if (TextUtils.isEmpty(man.userid)) {
					if (isFinishing()) {
						LogUtils.debug("isFinishing()");
					} else {
						Toast.makeText(
								LoginActivity.this,
								getString(R.string.login_error),
								Toast.LENGTH_LONG).show();
					}
				} else {
					// The account saved is the trimmed text from the fields, not the task's
					// parameters. The school is saved next, so BaseUserInfoActivity and the next
					// LoginActivity read the same site.
					AvatarUrlBuilder.saveUser(LoginActivity.this, man);
					AvatarUrlBuilder.saveAccount(LoginActivity.this,username, password);
					if (school != null) {
						AvatarUrlBuilder.saveSite(LoginActivity.this, school);
						try {
							Integer.parseInt(school.id);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					setResult(RESULT_OK);
					finish();
				}
			} else {
				LogUtils.debug("失败");
				// A null User means an exception or no network, and checking the network again
				// picks error_data or error_network.
				if (isFinishing()) {
					LogUtils.debug("isFinishing()");
				} else {
					Toast.makeText(
							LoginActivity.this,
							NetworkUtils.isNetworkAvailable(LoginActivity.this) ? getString(R.string.error_data)
									: getString(R.string.error_network),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
