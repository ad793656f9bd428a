/*
 * Shows course statistics in a titled web view with three tabs (score, progress and visit) and a
 * popup to choose the class. Each tab's select method recolors the three buttons and formats a URL
 * from the current course id and TeacherCourseFragment.selectedClassId. It then loads that URL and
 * records tabIndex. The listener classes in this package call its package-private fields and
 * methods. Tab listeners skip reloading the active tab, and the popup's item listener stores the
 * picked class and then reloads the active tab.
 */
package com.elnoren.mobile.fanya.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.core.R;

/**
 * 功能：课程统计Fragment
 */
public class CourseStatisticsFragment extends TitledWebViewFragment {

    private RelativeLayout classSelector;
    private LinearLayout statisticsLayout;
    private Button visitButton;

    private Button scoreButton;

    private Button progressButton;

    private String requestUrl;

    /**
     * Active tab: 1 score, 2 progress, 3 visit. It starts at 1, so tapping the score button does
     * nothing until another tab has been chosen.
     */
    int tabIndex = 1;


    /**
     * Uses the same "webViewerParams" key as TitledWebViewFragment.newInstance but creates this
     * subclass.
     */
    public static CourseStatisticsFragment newInstance2(WebViewerParams params) {
        CourseStatisticsFragment fragment = new CourseStatisticsFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the tab buttons and the class selector views. The selector is shown only when the
     * current course has at least two classes; a null list, or a single class, hides it.
     */
    @Override
    protected void findViews(View view) {
        super.findViews(view);
        statisticsLayout = (LinearLayout) view.findViewById(R.id.ll_statistics);
        visitButton = (Button) view.findViewById(R.id.btn_visit);
        scoreButton = (Button) view.findViewById(R.id.btn_score);
        progressButton = (Button) view.findViewById(R.id.btn_progress);
        statisticsLayout.setVisibility(View.VISIBLE);
        classSelector = (RelativeLayout) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_class);
        classNameView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_checked);
        statusIcon = (ImageView) view.findViewById(com.elnoren.reader.R.id.iv_select);
        anchorView = view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.view_line);
        classSelector.setVisibility(View.VISIBLE);
        if (AppConfig.currentCourse.clazzList != null && AppConfig.currentCourse.clazzList.size() >= 2) {
            classSelector.setVisibility(View.VISIBLE);
        } else {
            classSelector.setVisibility(View.GONE);
        }
        // Without a current class the label keeps the text from its layout.
        if (AppConfig.currentClazz != null)
            classNameView.setText(AppConfig.currentClazz.name);

    }

    /**
     * Each listener holds this fragment and calls back into its tab and menu methods.
     */
    @Override
    protected void setupClickListeners() {
        super.setupClickListeners();
        scoreButton.setOnClickListener(new ScoreTabListener(this));
        visitButton.setOnClickListener(new VisitTabListener(this));
        progressButton.setOnClickListener(new ProgressTabListener(this));
        classSelector.setOnClickListener(new ClassMenuClickListener(this));
    }


    /**
     * Built on the first showClassMenu and reused afterwards; its listeners also use classNameView
     * and statusIcon.
     */
    PopupWindow classPopup;

    private View anchorView;
    TextView classNameView;
    ImageView statusIcon;

    /**
     * Shows the popup under the divider line, registers it with PopupManager and gives the label
     * and arrow their selected look. PopupDismissListener restores that look when the popup
     * closes.
     */
    final void showClassMenu() {
        if (classPopup == null) {
            createClassMenu();
        }

        classPopup.setFocusable(true);
        classPopup.showAsDropDown(anchorView, 0, 0);
        PopupManager.getInstance().addPopup(classPopup);
        classNameView.setTextColor(getResources().getColor(
                com.elnoren.mobile.jiaxingshilib.R.color.bg_select_tv));
        statusIcon.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.select_up);
    }

    /**
     * The list comes from the current course's classes. The same adapter goes to the item listener
     * so it can look up the clicked class by position. The popup fills the parent in both
     * directions.
     */
    private void createClassMenu() {
        View classMenuView = LayoutInflater.from(getActivity())
                .inflate(com.elnoren.mobile.jiaxingshilib.R.layout.popup_class_menu, null);
        ListView menuListView = (ListView) classMenuView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lv_menu);
        ClassMenuAdapter adapter = new ClassMenuAdapter(getActivity(), AppConfig.currentCourse.clazzList);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new ClassItemClickListener(this, adapter));

        // Lets the menu key close the popup while it shows.
        menuListView.setOnKeyListener(new MenuKeyListener(this));
        // A transparent background is needed so that outside touches dismiss the popup.
        classPopup = new PopupWindow(classMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        classPopup.setOutsideTouchable(true);
        classPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        classPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * The score button gets a blue background and white text; the other two get white with blue
     * text.
     */
    final void selectScoreTab() {
        visitButton.setBackgroundColor(getResources().getColor(R.color.white));
        visitButton.setTextColor(getResources().getColor(R.color.bg_blue));
        progressButton.setBackgroundColor(getResources().getColor(R.color.white));
        progressButton.setTextColor(getResources().getColor(R.color.bg_blue));
        scoreButton.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        scoreButton.setTextColor(getResources().getColor(R.color.white));
        // The format takes the course id, then the selected class id. A class change from the
        // popup reloads through this same path.
        requestUrl = String.format(ApiUrls.getScoreStatisticsUrl(), AppConfig.currentCourse.id, TeacherCourseFragment.selectedClassId);
        // Keeps the viewer's title for every tab.
        webClient.loadUrl(requestUrl, params.getTitle());
        tabIndex = 1;
    }

    /**
     * Same recoloring as the score tab, but with progress highlighted; records tabIndex 2.
     */
    final void selectProgressTab() {
        visitButton.setBackgroundColor(getResources().getColor(R.color.white));
        visitButton.setTextColor(getResources().getColor(R.color.bg_blue));
        progressButton.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        progressButton.setTextColor(getResources().getColor(R.color.white));
        scoreButton.setBackgroundColor(getResources().getColor(R.color.white));
        scoreButton.setTextColor(getResources().getColor(R.color.bg_blue));
        requestUrl = String.format(ApiUrls.getProgressStatisticsUrl(), AppConfig.currentCourse.id, TeacherCourseFragment.selectedClassId);
        webClient.loadUrl(requestUrl, params.getTitle());
        tabIndex = 2;
    }

    /**
     * Same recoloring with visit highlighted; records tabIndex 3.
     */
    final void selectVisitTab() {
        visitButton.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        visitButton.setTextColor(getResources().getColor(R.color.white));
        progressButton.setBackgroundColor(getResources().getColor(R.color.white));
        progressButton.setTextColor(getResources().getColor(R.color.bg_blue));
        scoreButton.setBackgroundColor(getResources().getColor(R.color.white));
        scoreButton.setTextColor(getResources().getColor(R.color.bg_blue));

        requestUrl = String.format(ApiUrls.getVisitStatisticsUrl(), AppConfig.currentCourse.id, TeacherCourseFragment.selectedClassId);
        webClient.loadUrl(requestUrl, params.getTitle());
        tabIndex = 3;
    }
}
