/*
 * Shows a user's profile and keeps it current. onCreate takes the User from the "user" extra, or
 * else the stored one from AvatarUrlBuilder.getUser, draws it with bindUser and starts a
 * UserInfoTask. That task signs in again with the stored email, password and site id. The fresh
 * User from the server, with the stored email and password merged in, is saved and drawn again.
 * The logout button clears the stored password, the user and the session, then finishes with
 * RESULT_OK.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.android.common.task.BaseTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.android.common.utils.SessionUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.User;

/**
 * Activity: 用户基本信息页面
 */
public class BaseUserInfoActivity  extends BaseActivity implements View.OnClickListener {

	private LinearLayout accountLayout;
	private LinearLayout infoLayout;
	private User user;
	private TextView nameView;
	private AsyncImageView avatarView;
	private UserInfoTask userTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_user_info);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		avatarView = (AsyncImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.tv_name);
		accountLayout = (LinearLayout) findViewById(R.id.user_account);
		infoLayout = (LinearLayout) findViewById(R.id.user_info);
        user= (User) getIntent().getSerializableExtra("user");
        // Opened without a user, the profile shows the signed-in course user.
        if (user == null) {
            user = AvatarUrlBuilder.getUser(this);
        }
        if (user != null) {
            bindUser();
            // The shown data is brought up to date from the server.
            loadUser();
        }
	}

	/**
	 * bindUser runs in onCreate and again after each reload, so both layouts are emptied before
	 * rows are added.
	 */
	private void bindUser() {
		if (avatarView != null) {
			avatarView.setImageUrl(user.imageurl);
		}

		if (nameView != null) {
			String name = user.name;
			if (!TextUtils.isEmpty(user.title)) {
				// The title, when present, is appended after a full-width comma: a name with the
				// title Tutor shows as name，Tutor.
				name = name + "，" + user.title;
			}
			nameView.setText(name);
		}

		if (accountLayout != null) {
			// Emptying the layout first keeps a second bindUser call from adding the account row
			// twice.
			accountLayout.removeAllViews();
			View view = createInfoRowWithLines(R.string.account2, user.username, true, true,
					false);
			accountLayout.addView(view);
		}

		if (infoLayout != null) {

			infoLayout.removeAllViews();
			
			View row;
			
			// The school row shows the stored site's name from AvatarUrlBuilder.getSite, not a
			// field of the user being shown.
			row = createInfoRowWithLines(R.string.school, AvatarUrlBuilder.getSite(this).name, true, false, true);
			infoLayout.addView(row);
			
			row = createInfoRow(R.string.departments, user.department);
			infoLayout.addView(row);
			
			row = createInfoRowWithLines(R.string.clazz, user.clazz, false, true, false);
			infoLayout.addView(row);
		}
	}

	private View createInfoRow(int title, String value) {
		return createInfoRowWithLines(title, value, false, false, true);
	}

	/**
	 * Inflates one user_info row with the title resource as its key and value as its text. Each
	 * flag makes the matching line1, line2 or line3 view visible and never hides one. So
	 * createInfoRow shows only line3, the account row shows line1 and line2, the school row shows
	 * line1 and line3, and the class row shows line2.
	 */
	private View createInfoRowWithLines(int title, String value,
			boolean needLine1, boolean needLine2, boolean needLine3) {
		View row = LayoutInflater.from(BaseUserInfoActivity.this).inflate(R.layout.user_info, null);
		((TextView) row.findViewById(R.id.user_key)).setText(title);
		((TextView) row.findViewById(R.id.user_value)).setText(value);
		if (needLine1) {
			row.findViewById(R.id.line1).setVisibility(View.VISIBLE);
		}
		if (needLine2) {
			row.findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
		if (needLine3) {
			row.findViewById(R.id.line3).setVisibility(View.VISIBLE);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.logout) {
			// The account stays for the next sign-in, the password is forgotten, then the user is
			// signed out.
			User signedIn = AvatarUrlBuilder.getUser(this);
			if (signedIn != null)
				AvatarUrlBuilder.saveAccount(this, signedIn.email, null);
			AvatarUrlBuilder.saveUser(this, (User) null);

			SessionUtils.clear();
			// RESULT_OK sets this exit apart from going back, which leaves the result unset.
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.edit) {
			
		} else if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadUser() {
		// Nothing starts while userTask is running. onUserLoaded sets userTask to null when a load
		// ends, so the next call normally creates a new task.
		if (userTask == null || !userTask.isRunning()) {
			if (userTask == null)
				userTask = new UserInfoTask();
			userTask.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The animations are applied after super.onBackPressed, so the exit uses hold and
		// slide_out_bottom.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	private class UserInfoTask extends BaseTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchUser((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onUserLoaded((User) result);
		}

		protected User fetchUser(Void... params) {
			User user = null;
			try {
				User loginUser = AvatarUrlBuilder.getUser(BaseUserInfoActivity.this);
				// The refresh is a new login with the stored email and password against the stored
				// site id, with an empty alliance id. Any exception, including one from a missing
				// stored user or site, is logged and gives null.
				user = FanyaApi.login(BaseUserInfoActivity.this, loginUser.email, loginUser.password, AvatarUrlBuilder.getSite(BaseUserInfoActivity.this).id, "");
			} catch (Exception e) {
				LogUtils.error(e.toString(), e);
			}
			return user;
		}

		@Override
		protected boolean onPreExecute() {
			boolean canStart = true;
			
			if (isFinishing())
			{
				LogUtils.debug("isFinishing()");
				canStart = false;
			}
			else if (isRunning())
			{
				LogUtils.debug("isRunning");
				canStart = false;
			}
			else if (NetworkUtils.isNetworkAvailable(BaseUserInfoActivity.this) == false)
			{
				LogUtils.debug("无网络");
				// Without a network, onUserLoaded(null) runs at once: it clears userTask and keeps
				// the data already shown.
				onUserLoaded(null);
				canStart = false;
			}
			
			return canStart;
		}

		protected void onUserLoaded(User man) {
			// userTask is cleared first, so loadUser can start a new task whatever the outcome.
			userTask = null;
			if (man != null) {
				LogUtils.debug("成功：");
				// The answer has no account or password: the signed-in ones are kept with it.
				User signedIn = AvatarUrlBuilder.getUser(BaseUserInfoActivity.this);
				if (signedIn != null) {
					if (TextUtils.isEmpty(man.email)) {
						man.email = signedIn.email;
					}
					man.password = signedIn.password;
				}
				// The merged User is saved even when the activity is finishing; only the redraw is
				// skipped then.
				AvatarUrlBuilder.saveUser(BaseUserInfoActivity.this, man);
				user = man;
				if (!isFinishing()) {
					bindUser();
				}
			} else {
				LogUtils.debug("失败");
			}
		}
	}
}
