/*
 * Shows two tabs for the signed-in user, or for another user passed in as "user": the people that
 * user follows and the people following that user. createFragment builds the fragment for a tab
 * id. Both tabs use "ui_flag" 11, and "isfollower" is 1 on the first tab and 0 on the second. The
 * current user gets a ContactSelectActivity fragment, and another user gets a FollowListFragment
 * that also receives the user. Tab changes go to GroupTabCheckListener, and for another user
 * updateTabTexts replaces the tab labels with pronoun forms chosen by sex.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.user.UserInfo;

public class MyFollowToFollowMeActivity extends BaseActivity2 implements View.OnClickListener {

	private RadioGroup tabRadioGroup;
	// 我关注的
	private RadioButton myRadioButton;
	// 关注我的
	private RadioButton myRadioMeButton;
	private Button leftButton; // 左边按钮
	private UserInfo userInfo;
	/**
	 * Read from "isCurrentUser". When it is false, the "user" extra must be present because its
	 * sex is read to build the labels.
	 */
	private boolean currentUser = false;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfollowtofollowme);
		currentUser = getIntent().getBooleanExtra("isCurrentUser", false);
		userInfo = (UserInfo)getIntent().getSerializableExtra("user");
		// initViews registers the RadioGroup listener before updateTabTexts checks the first tab,
		// so that initial check reaches the listener.
		initViews();
		updateTabTexts();
	}

	private void initViews() {
		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		tabRadioGroup = (RadioGroup) this.findViewById(R.id.rg_tab);
		tabRadioGroup.setOnCheckedChangeListener(new GroupTabCheckListener(this));
	}

	public Fragment createFragment(int tabId) {
		Fragment fragment = null;
		switch (tabId) {
		case R.id.rb_myradio: { // 我关注的
			Bundle bundle = null;
			if (currentUser) {
				fragment = new ContactSelectActivity();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
			} else {
				fragment = new FollowListFragment();
				bundle = new Bundle();
				bundle.putInt("isfollower", 1);
				bundle.putInt("ui_flag", 11);
				bundle.putSerializable("user", userInfo);
			}
			fragment.setArguments(bundle);

			break;
		}
		case R.id.rb_myradiome: { // 关注我的
			Bundle bundle = null;
			if (currentUser) {
				fragment = new ContactSelectActivity();
				bundle = new Bundle();
				bundle.putInt("isfollower", 0);
				bundle.putInt("ui_flag", 11);
			} else {
				fragment = new FollowListFragment();
				bundle = new Bundle();
				bundle.putInt("isfollower", 0);
				bundle.putInt("ui_flag", 11);
				bundle.putSerializable("user", userInfo);
			}
			fragment.setArguments(bundle);
			break;
		}
		// An unknown tab id returns null.
		default:
			break;
		}
		return fragment;
	}

	private void updateTabTexts() {
		myRadioButton = (RadioButton) findViewById(R.id.rb_myradio);
		myRadioButton.setChecked(true);
		myRadioMeButton = (RadioButton) findViewById(R.id.rb_myradiome);
		if (!currentUser) {
			int sex = userInfo.getSex();
			String followText;
			String followerText;
			// Sex 1 picks the male pronoun form, 0 the female form, and any other value a neutral
			// form.
			if (sex == 1) {
				// 1为男，0为女
				followText = "他关注的";
				followerText = "关注他的";
			} else if (sex == 0) {
				followText = "她关注的";
				followerText = "关注她的";
			} else {
				followText = "ta关注的";
				followerText = "关注ta的";
			}
			// Labels change only for another user; the current user keeps the texts from the
			// layout.
			myRadioButton.setText("" + followText);
			myRadioMeButton.setText("" + followerText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.fanzhou.core.R.id.btnLeft:
			finish();
			break;
		}
	}
}
