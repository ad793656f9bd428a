/*
 * Hosts a two-page screen. Page 0 is a CourseResourceFragment and page 1 is a web fragment loading
 * the courses URL; both are held in the fragments list, which the inner pager adapter serves by
 * position. onCreate must run findViews before initFragments and setListeners, because those use
 * the viewPager and radioGroup that it looks up. Tab changes are handed to ResCourseTabListener,
 * and the right title button opens a popup whose choice goes to CourseMenuCallback. Back first
 * climbs out of folders in the resource fragment. openCreateCourseWeb and openCourseListEditor are
 * package-visible, so helpers in this package can start those screens.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ResCourseActivity extends BaseActivity2
        implements View.OnClickListener {
    private RadioGroup radioGroup;
    private RadioButton leftRadioButton, rightRadioButton;
    private Button backButton;
    Button addButton;
    NoScrollViewPager viewPager;
    private WebViewerParams viewerParams;
    private CourseResourceFragment marketFragment;
    private WebAppViewerFragment webFragment;
    /**
     * Page order is list order, because getItem and getCount read this list directly: index 0 is
     * the resource fragment and index 1 is the web page.
     */
    private List<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_market);

        findViews();
        initFragments();

        setListeners();
    }

    private void initFragments() {
        marketFragment = CourseResourceFragment.newInstance();
        Bundle arguments = new Bundle();
        // Both pages are set up with toolbar type 2, the fragment through its arguments bundle and
        // the web page through its viewer params.
        arguments.putInt("toolBar", 2);

        marketFragment.setArguments(arguments);
        viewerParams = new WebViewerParams();
        String url = UrlBuilder.coursesUrl();
        viewerParams.setUrl(url);
        viewerParams.setToolbarType(2);
        viewerParams.setIsOffline(2);
        viewerParams.setLoadType(0);
        webFragment = WebAppViewerFragment.newInstance(viewerParams);

        //添加fragments
        fragments.add(marketFragment);
        fragments.add(webFragment);

        viewPager.setCurrentItem(0, false);
        viewPager.setNoScroll(true);
        // The support FragmentManager is required because the pages are support-library fragments.
        viewPager.setAdapter(new ResCoursePagerAdapter(getSupportFragmentManager()));
    }

    private void setListeners() {
        radioGroup.setOnCheckedChangeListener(new ResCourseTabListener(this));
    }

    private void findViews() {
        radioGroup = ((RadioGroup) findViewById(R.id.rgContainer));
        leftRadioButton = (RadioButton) findViewById(R.id.rbtnLeft);
        rightRadioButton = (RadioButton) findViewById(R.id.rbtnRight);
        viewPager = (NoScrollViewPager) findViewById(com.elnoren.share.R.id.viewpager);
        backButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        addButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        // The right title button is reused as an add button: its icon is set as the left compound
        // drawable and the button is forced visible.
        addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.fanzhou.core.R.id.btnLeft) {
            // The on-screen back button goes through onBackPressed, so it gets the same folder
            // navigation as the hardware key.
            onBackPressed();

        } else if (i == com.fanzhou.core.R.id.btnRight) {
            showCreateMenu();

        }
    }

    private void showCreateMenu() {
        List<String> menuItems = new ArrayList<String>();
        menuItems.add(getString(R.string.create_course));
        menuItems.add(getString(R.string.sort_resource));
        PopupMenu popupMenu = new PopupMenu();
        popupMenu.init(this, menuItems);
        popupMenu.show(addButton, Gravity.RIGHT | Gravity.TOP);
        popupMenu.setCallback(new CourseMenuCallback(this, popupMenu));
    }

    @Override
    public void onBackPressed() {
        // While the resource fragment is inside a folder, back moves up one level. Only at the top
        // level does it fall through to the default activity behaviour.
        if (marketFragment != null && marketFragment.isInFolder()) {
            marketFragment.goUpFolder();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The adapter is an inner class rather than a static one, so it can read the activity's
     * fragments list. FragmentPagerAdapter calls getItem only for positions its FragmentManager
     * does not already hold.
     */
    class ResCoursePagerAdapter extends FragmentPagerAdapter {

        public ResCoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    final void openCreateCourseWeb() {
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        // A fresh params object, separate from the viewerParams field used for page 1, describes
        // the create-course page. It is passed to WebAppCommonViewer under the extra key
        // webViewerParams.
        WebViewerParams viewerParams = new WebViewerParams();
        viewerParams.setUseClientTool(2);
        String url = ApiUrls.createCourseUrl();
        viewerParams.setUrl(url);
        viewerParams.setTitle("新建课程");
        intent.putExtra("webViewerParams", viewerParams);
        startActivity(intent);
    }

    final void openCourseListEditor() {
        startActivity(new Intent(this, CourseListEditorActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
