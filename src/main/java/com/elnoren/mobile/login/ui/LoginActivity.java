/*
 * Login screen with two layouts, chosen in onCreate from the isBind and isValidateInfo extras. The
 * first is a lone LoginFragment in a container. The second is a two-pane layout with a web login
 * page, the native login form and a tab indicator that slides between tabs. On the lone-fragment
 * path initViews and initFragments never run, so the view fields and both fragment fields stay
 * null. showWithoutPassword and showLoginForm swap the tab row for a password-free view and set
 * validateMode, which onBackPressed reads to choose between restoring the form and finishing.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment2;
import com.fanzhou.util.DensityUtils;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.Timer;

public class LoginActivity extends BaseActivity2 {
    
    private TextView withoutPasswordView;
    
    private RelativeLayout radioGroupLayout;
    
    /**
     * Both are set only by initFragments on the two-pane path.
     */
    private LoginFragment leftFragment;
    private WebAppViewerFragment rightFragment;
    
    private RadioGroup tabRadioGroup;
    private ImageView tabBottomImage;
    private RadioButton loginTabLeft;
    private RadioButton loginTabRight;
    /**
     * Pixel distance the indicator moves per tab: half of 260dp, e.g. 390 at density 3.
     */
    private int tabWidth;
    /**
     * Tab where the indicator currently rests; moveTabIndicator starts from it and updates it.
     */
    private int currentTab = 0;
    
    /**
     * True while the password-free view replaces the tab row; onBackPressed reads it.
     */
    private boolean validateMode;
    
    ViewFlipper loginFlipper;
    
    private Button rightButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to false, so a plain launch gets the two-pane layout.
        boolean isbind = getIntent().getBooleanExtra("isBind", false);
        boolean isvalidate = getIntent().getBooleanExtra("isValidateInfo", false);
        if (isbind || isvalidate) {
            setContentView(com.fanzhou.bookstore.R.layout.fragment_container);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = new LoginFragment();
            Bundle bundle = getIntent().getExtras();
            // The fragment receives the full extras, including the bind or validate flag.
            fragment.setArguments(bundle);
            fm.beginTransaction().replace(com.fanzhou.bookstore.R.id.container, fragment).commit();
        } else {
            setContentView(R.layout.activity_login);
            initFragments();
            initViews();
            // Runs after initViews; until it runs, tabWidth is 0 and moveTabIndicator would not
            // move the indicator.
            initTabWidth();
        }

        
    }
    
    private void initTabWidth() {
        int temWidth = DensityUtils.dp2px(this, 260);
        tabWidth = temWidth / 2;
    }
    
    private void initViews() {
        tabRadioGroup = (RadioGroup)findViewById(com.elnoren.fanya.aphone.R.id.rg_head);
        tabBottomImage = (ImageView)findViewById(com.elnoren.fanya.aphone.R.id.iv_tab_bottom_img);
        loginTabLeft = (RadioButton)findViewById(R.id.rb_login_tab_left);
        loginTabRight = (RadioButton)findViewById(R.id.rb_login_tab_right);
        withoutPasswordView = (TextView)findViewById(R.id.tv_without_password);
        radioGroupLayout = (RelativeLayout)findViewById(R.id.rl_radio_group);
        
        loginTabLeft.setOnClickListener(new LoginTabLeftClickListener(this));
        loginTabRight.setOnClickListener(new LoginTabRightClickListener(this));
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new LeftButtonClickListener(this));
        
        loginFlipper = (ViewFlipper)findViewById(R.id.vfLogin);
        rightButton = (Button)findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        
    }
    
    final void moveTabIndicator(int index) {
        // Example with tabWidth 390: moving from tab 0 to tab 1 animates X from 0 to 390 over 300
        // ms. setFillAfter keeps the image at 390 afterwards, because a TranslateAnimation does
        // not move the view's layout position.
        float startX = currentTab * tabWidth;
        float targetX = index * tabWidth;
        
        Animation animation = new TranslateAnimation(startX, targetX, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        tabBottomImage.startAnimation(animation);
        // Updated at once, so a second call during the animation starts from the new tab's
        // position.
        currentTab = index;
    }
    
    public void showWithoutPassword() {
        radioGroupLayout.setVisibility(View.GONE);
        withoutPasswordView.setVisibility(View.VISIBLE);
        
        validateMode = true;
    }
    
    public void showLoginForm() {
        radioGroupLayout.setVisibility(View.VISIBLE);
        withoutPasswordView.setVisibility(View.GONE);
        
        validateMode = false;
    }
    
    private Timer timer = new Timer();
    private int pageIndex = 0;
    
    private void initFragments() {
        
        // The web page loads from ApiUrls.getLoginWebUrl with client tool 0 and an empty title.
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(ApiUrls.getLoginWebUrl());
        params.setTitle("");
        rightFragment = WebAppViewerFragment.newInstance(params);
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoginRight, rightFragment).commitAllowingStateLoss();
        
        leftFragment = new LoginFragment();
        // The form reads what the caller passed: a login link's account and password, the tips.
        leftFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoginLeft, leftFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // In validate mode, back returns to the tabbed form and tells the left fragment to switch
        // back instead of closing the screen.
        if (validateMode) {
            showLoginForm();
            leftFragment.switchToNormalLogin();
        } else {
            finish();
        }
    }
    
    private UserInfo getCurrentUser() {
        return LoginManager.getInstance(this).getUserInfo();
    }
    
    private void clearDownloads() {
        DownloadManager2 manager = DownloadManager2.getInstance(this);
        // Calls removeTask for each task that getTasks returns.
        for (DownloadTask task : manager.getTasks()) {
            manager.removeTask(task);
        }
    }
    
    /**
     * Two-page adapter: position 0 builds the same web login fragment as initFragments, and any
     * other position builds a LoginFragment without arguments; getItem creates a new fragment on
     * each call.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment2 fragment;
            if (position == 0) {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(0);
                params.setUrl(ApiUrls.getLoginWebUrl());
                params.setTitle("");
                fragment = WebAppViewerFragment.newInstance(params);
            } else {
                fragment = new LoginFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
