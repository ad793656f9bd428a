/*
 * Drives a teacher's course screen: a header of course shortcuts over a swipeable list of the
 * course's classes, plus a popup for picking a class chat. Each resume first re-selects the class
 * recorded in TeacherCourseFragment.selectedClassId, then reloads the course detail through a
 * LoaderManager loader. The loaded course is published in AppConfig.currentCourse and
 * AppConfig.currentClazz, which the click handlers, chat builders and web-page openers read from
 * then on. Archiving a class and refreshing class chapters run as separate loaders under their own
 * ids. Each loader is destroyed before it is started, so every start fetches fresh data. onDestroy
 * clears the shared AppConfig and TeacherCourseFragment state again.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment;
import com.fanzhou.util.DensityUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.ui.course.ChapterListAdapter;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher's course page: course header with shortcuts and the list of the course's classes.
 */
public class ClazzListFragment extends BaseFragment implements ChapterListAdapter.KnowledgeActionListener {
    /**
     * Shared zero constant, used as the collapsed height, the first list index and the failed-load
     * status.
     */
    public static final int VALUE_ZERO = 0;
    /**
     * Three distinct loader ids, so the course, refresh and archive loads can run side by side in
     * the same LoaderManager without replacing each other.
     */
    private static final int LOADER_REFRESH_COURSE = 36913;
    private static final int LOADER_COURSE_DETAIL = 36914;
    private static final int LOADER_ARCHIVE_CLAZZ = 36915;

    /**
     * headerView holds the course image, the shortcuts and the class tiles, and is added as the
     * list's header; footerView is inflated hidden and only given a click listener.
     */
    private View parentView, loadingView, headerView, footerView;
    Activity activity;

    private View titleBar;

    private Button leftButton;
    private TextView titleText;
    private Button rightButton, rightButton2;

    private TextView noClassTip;

    private AsyncImageView courseImage;
    SwipeListView listView;
    LinearLayout classListLayout;

    private ChapterListAdapter chapterAdapter;
    private View reloadView;

    /**
     * Backing list for chapterAdapter; updateChapters clears and refills it in place, so the
     * adapter keeps the same instance.
     */
    private ArrayList<Knowledge> knowledgeList;

    private String selectedChapter;

    /**
     * Built once in initClazzPopup and reused by showClazzPopup; its four text views map to the
     * first four entries of clazzList.
     */
    private PopupWindow clazzPopup;
    private TextView classOneText, classTwoText, classThreeText, classFourText, quitTipView;
    private LinearLayout classChatLayout, classTwoContainer, classThreeContainer, classFourContainer;
    TextView classChatText;
    private RelativeLayout classOneLayout, classTwoLayout, classThreeLayout, classFourLayout;

    /**
     * The same list instance is handed to ClazzAdapter, so refreshClazzList and onArchiveFinished
     * change the adapter's data by changing this list and then calling notifyDataSetChanged.
     */
    private ArrayList<Clazz> clazzList = new ArrayList<Clazz>();
    private ClazzAdapter clazzAdapter;

    private View lineView;
    private View transparentBg;
    private TextView classCheckedText;
    private ImageView selectIcon;
    private TextView noClassText;
    Course course;
    /**
     * Remembered by archiveClazz so that onArchiveFinished knows which entry to remove once the
     * request succeeds.
     */
    private Clazz selectedClazz;
    UserInfo userInfo;

    /**
     * Checked in onResume; when true, one back-stack entry is popped and the flag is cleared, so
     * the pop happens only once.
     */
    private boolean popOnResume = false;

    /**
     * Set when the edit-course page is opened and reset by reloadCourse.
     */
    private boolean knowledgeEdited = false;

    /**
     * Registered with EMChatManager in onCreateView and unregistered in onDestroy; it is created
     * with a reference to this fragment.
     */
    private EMEventListener eventListener = new CourseMessageListener(this);

    /**
     * Static handle to the most recently created instance, set in newInstance and cleared in
     * onDestroy.
     */
    public static ClazzListFragment current;

    /**
     * The course must be set before the view is created, because onCreateView backs out with a
     * toast when course is null.
     */
    public static ClazzListFragment newInstance(Course course) {
        ClazzListFragment fragment = new ClazzListFragment();
        fragment.setCourse(course);
        current = fragment;
        return fragment;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Read here rather than in onCreateView, because onCreateView needs it to decide whether
        // the screen can open at all.
        userInfo = LoginManager.getInstance(this.activity).getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // With no container there is nothing to attach to, so no view is built and no listeners
        // are registered.
        if (container == null) {
            return null;
        }
        // A missing login or a missing course ends the screen through onBackPressed and returns no
        // view, so none of the fields below are initialised in that case.
        if (userInfo == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        if (course == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        rootView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.fragment_teach_list, container, false);

        // Header and footer are inflated with no parent because the list view takes ownership of
        // them as header and footer rows.
        headerView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.teacher_course_detail_header, null);
        footerView = inflater.inflate(com.elnoren.fanya.aphone.R.layout.teacher_course_detail_footer, null);
        footerView.setVisibility(View.GONE);

        courseImage = (AsyncImageView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_img);

        // The image URL template gets fixed size placeholders filled in and "origin" swapped for a
        // sized variant; a null URL goes to loadImage unchanged, which then has the default course
        // drawable to fall back on.
        String imgUrl = course.imageurl;
        if (imgUrl != null) {
            imgUrl = imgUrl.replace("{WIDTH}", "640").replace("{HEIGHT}", "280")
                    .replace("origin", "270_160c");

        }
        courseImage.loadImage(imgUrl, com.elnoren.mobile.jiaxingshilib.R.drawable.default_course);

        TextView courseInfoView = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_info);
        LinearLayout homeworkLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_homework);
        LinearLayout noticeLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_notice);
        classChatLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_class_chat);
        classChatText = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_class_chat);
        LinearLayout catalogLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_catalog);
        LinearLayout examLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_exam);
        LinearLayout thesisLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_thesis);
        LinearLayout manageLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_manage);
        LinearLayout discussLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_discuss_teacher);
        LinearLayout datumLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_datum);
        LinearLayout knowledgeLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.course_knowledge);

        TextView addClassView = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.add_class);
        TextView knowledgeEditView = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.knowledge_edit);
        noClassText = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.no_class);
        // Stays hidden until onCourseLoaded finds the course has no classes.
        noClassText.setVisibility(View.GONE);
        SpannableString spanText = new SpannableString("暂无班级，请点击新建班级创建");
        // "新建班级" becomes a link that opens the add-class page
        spanText.setSpan(new ClassLinkSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noClassText.setText(spanText);
        // LinkMovementMethod is required for the ClickableSpan to receive taps; without it the
        // text would not respond.
        noClassText.setMovementMethod(LinkMovementMethod.getInstance());
        classCheckedText = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_checked);
        selectIcon = (ImageView) headerView.findViewById(com.elnoren.reader.R.id.iv_select);
        noClassTip = (TextView) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.no_class_tip);
        classListLayout = (LinearLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_list);
        classOneLayout = (RelativeLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_one);
        classTwoLayout = (RelativeLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_two);
        classThreeLayout = (RelativeLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_three);
        classFourLayout = (RelativeLayout) headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_four);
        lineView = headerView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.view_line);

        // Each shortcut gets its own ClickListener instance; the listener holds no state and
        // dispatches on the view id, so sharing one would work the same way.
        courseInfoView.setOnClickListener(new ClickListener());
        classChatLayout.setOnClickListener(new ClickListener());
        homeworkLayout.setOnClickListener(new ClickListener());
        noticeLayout.setOnClickListener(new ClickListener());
        catalogLayout.setOnClickListener(new ClickListener());
        examLayout.setOnClickListener(new ClickListener());
        manageLayout.setOnClickListener(new ClickListener());
        discussLayout.setOnClickListener(new ClickListener());
        datumLayout.setOnClickListener(new ClickListener());
        thesisLayout.setOnClickListener(new ClickListener());
        knowledgeEditView.setOnClickListener(new ClickListener());
        knowledgeLayout.setOnClickListener(new ClickListener());

        addClassView.setOnClickListener(new ClickListener());
        noClassTip.setOnClickListener(new ClickListener());
        classOneLayout.setOnClickListener(new ClickListener());
        classTwoLayout.setOnClickListener(new ClickListener());
        classThreeLayout.setOnClickListener(new ClickListener());
        classFourLayout.setOnClickListener(new ClickListener());

        // Registration happens on every view creation, and the matching unregister is in
        // onDestroy.
        EMChatManager.getInstance().registerEventListener(eventListener);

        initViews(rootView);
        // Header and class tiles stay hidden until a course load succeeds; onCourseLoaded decides
        // what to show.
        classListLayout.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);

        return rootView;
    }

    private void initViews(View rootView) {
        parentView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.parentView);

        // Tapping the title bar scrolls the list back to its first row, through ClickListener.
        titleBar = findView(rootView, com.fanzhou.core.R.id.viewTitleBar);
        titleBar.setOnClickListener(new ClickListener());
        titleBar.setBackgroundResource(com.elnoren.fanya.aphone.R.drawable.bg_shape_gradient);

        transparentBg = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.bg_transparent);

        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(new ClickListener());

        titleText = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleText.setText(course.name);

        rightButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(new ClickListener());
        Drawable arrow = getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        // The "more" button only appears after a successful load of a course that is not archived.
        rightButton.setVisibility(View.GONE);

        rightButton2 = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setOnClickListener(new ClickListener());
        rightButton2.setVisibility(View.GONE);

        listView = (SwipeListView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.listView);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        // Pull-to-refresh is off; reloading happens in onResume, onActivityResult and from the
        // reload view.
        listView.setPullRefreshEnabled(false);
        listView.addHeaderView(headerView);

        footerView.setOnClickListener(new DelegateClickListener(this));

        listView.setOnItemClickListener(new ClazzItemClickListener2(this));

        knowledgeList = new ArrayList<Knowledge>();
        // The list starts with the class adapter; updateChapters later swaps in the chapter
        // adapter on the same list view.
        clazzAdapter = new ClazzAdapter(clazzList);
        listView.setAdapter(clazzAdapter);

        loadingView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        // The loading view is shown from the start and hidden by whichever loader callback
        // finishes.
        loadingView.setVisibility(View.VISIBLE);
        quitTipView = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.quit_tip);
        quitTipView.setVisibility(View.GONE);

        reloadView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new ClickListener());

        // The popup is built eagerly here so that ClickListener can call clazzPopup.dismiss
        // without a null check.
        initClazzPopup();
    }

    private void loadCourse() {
        // initLoader would hand back an existing loader with the same id and its cached result;
        // destroying it first forces a new fetch.
        getLoaderManager().destroyLoader(LOADER_COURSE_DETAIL);
        Bundle args = new Bundle();
        // The URL placed in the bundle is built from empty arguments; the course itself is fetched
        // in CourseLoadingListener using the current course id.
        String url = ApiUrls.getCourseDetailUrl("", "");
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_COURSE_DETAIL, args, new CourseLoaderCallbacks());
    }

    @Override
    public void onStatusClick(Knowledge knowledge) {
        AphoneSession aphoneSession = AphoneSession.getInstance();
        String url = String.format(ApiUrls.getKnowledgeUrl(), AppConfig.currentCourse.id, knowledge.id);
        aphoneSession.openWebPage(getActivity(), "", 2, url);
    }

    @Override
    public void onPublishClick(Knowledge knowledge) {
        AphoneSession aphoneSession = AphoneSession.getInstance();
        String url = String.format(ApiUrls.getKnowledgeUrl(), AppConfig.currentCourse.id, knowledge.id);
        aphoneSession.openWebPage(getActivity(), "", 2, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK coming back for FanyaApi.requestCode triggers a reload; other results
        // leave the screen as it is.
        if (requestCode == FanyaApi.requestCode) {
            if (resultCode == getActivity().RESULT_OK) {
                loadCourse();
            }
        }
    }

    /**
     * Opens the add-class web page for AppConfig.currentCourse; ClassLinkSpan builds the same URL.
     */
    final void openAddClazzPage() {
        AphoneSession aphoneSession = AphoneSession.getInstance();
        String url = String.format(ApiUrls.getAddClazzUrl(), AppConfig.currentCourse.id);
        aphoneSession.openWebPage(getActivity(), "", 2, url);
    }

    /**
     * Row height is 48dp per class plus one pixel per divider between rows, capped at four rows.
     * For example, at a density of 2, three classes give 144dp = 288px plus 2 = 290px. Any count
     * other than 1 to 3, zero included, takes the four-row height of 192dp + 3px.
     */
    private void toggleClazzList() {
        int height;
        int px1 = 1;
        int px2 = 2;
        int px3 = 3;

        if (clazzList.size() == 1)
            height = DensityUtils.dp2px(activity, 48);
        else if (clazzList.size() == 2)
            height = DensityUtils.dp2px(activity, 96) + px1;
        else if (clazzList.size() == 3)
            height = DensityUtils.dp2px(activity, 144) + px2;
        else
            height = DensityUtils.dp2px(activity, 192) + px3;

        int duration = 300;
        // The layout's visibility is the toggle state: GONE means collapsed, so the next call
        // expands it, and anything else collapses it.
        if (classListLayout.getVisibility() == View.GONE)
            expandClazzList(height, duration);
        else
            collapseClazzList(height, duration);
    }

    private void collapseClazzList(int height, int duration) {
        // Animates from the full height down to zero; the update and end listeners are given this
        // fragment to apply each value and finish the collapse.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(height, VALUE_ZERO);
        valueAnimator.addUpdateListener(new HeightUpdateListener(this));
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(classListLayout);
        valueAnimator.addListener(new CollapseEndListener(this));
        valueAnimator.start();
    }

    private void expandClazzList(int height, int duration) {
        // Mirror of collapseClazzList: animates from zero up to the computed height, using the
        // expand variants of the listeners.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(VALUE_ZERO, height);
        valueAnimator.addUpdateListener(new ExpandHeightUpdateListener(this));
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(classListLayout);
        valueAnimator.addListener(new ExpandEndListener(this));
        valueAnimator.start();
    }

    /**
     * Mixes data from two sources: the class supplies the discussion, chat and class ids, while
     * the course fields come from AppConfig.currentCourse, not from the class. The teacher flag is
     * always set, since this screen is the teacher's view.
     */
    private ChatCourseInfo buildChatInfo(Clazz clazz) {
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setBbsid(clazz.bbsid);
        chatCourseInfo.setChatid(clazz.chatid);
        chatCourseInfo.setIsTeacher(true);
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setCourseid(AppConfig.currentCourse.id);
        chatCourseInfo.setCoursename(AppConfig.currentCourse.name);
        chatCourseInfo.setTeacherfactor(AppConfig.currentCourse.teacherfactor);
        chatCourseInfo.setImageUrl(AppConfig.currentCourse.imageurl);
        return chatCourseInfo;
    }

    final void sendCourseNotice() {
        // Requests page 1 with a page size of 10, filtered by "courseId" plus the current course
        // id; the work runs on a plain background thread in ClassStudentCountTask, which is given
        // this fragment.
        String url = UrlBuilder.myNoticesPagedUrl(activity, "1", 10, "", "courseId" + AppConfig.currentCourse.id, 1, 10);
        new Thread(new ClassStudentCountTask(this, url)).start();
    }

    /**
     * The extras go into a Bundle stored under "args"; mFrom is fixed at 1 for calls from this
     * screen.
     */
    public void openCreateHomework(ArrayList<Clazz> checkedClazzes, String courseId) {
        Intent intent = new Intent(activity, CreateHomeWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clazzList", checkedClazzes);
        bundle.putString("courseid", courseId);
        bundle.putInt("mFrom", 1);
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    private void showMorePopup(View parentView) {
        CoursePopupMenu popupMenu = new CoursePopupMenu(activity);
        // Menu entries come from a string-array resource; picking one is reported to
        // CourseMenuActionListener, which holds this fragment.
        popupMenu.setMenuArrayId(com.elnoren.fanya.aphone.R.array.course_popupwindow);
        popupMenu.setListener(new CourseMenuActionListener(this));
        popupMenu.showGroupPopup(parentView);

    }

    private void showClazzPopup(View v) {
        // Rebuilds the popup if it has not been built yet; it is normally built in initViews
        // already.
        if (clazzPopup == null) {
            initClazzPopup();
        }
        clazzPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The popup is also handed to PopupManager after showing, so that other code can find and
        // dismiss it.
        PopupManager.getInstance().addPopup(clazzPopup);
    }

    private void initClazzPopup() {
        View contentView = LayoutInflater.from(activity).inflate(com.elnoren.fanya.aphone.R.layout.clazz_popwindow_view, null);
        classOneText = (TextView) contentView.findViewById(com.elnoren.fanya.aphone.R.id.tv_class_one);
        classTwoText = (TextView) contentView.findViewById(com.elnoren.fanya.aphone.R.id.tv_class_two);
        classThreeText = (TextView) contentView.findViewById(com.elnoren.fanya.aphone.R.id.tv_class_three);
        classFourText = (TextView) contentView.findViewById(com.elnoren.fanya.aphone.R.id.tv_class_four);
        classTwoContainer = (LinearLayout) contentView.findViewById(com.elnoren.fanya.aphone.R.id.ll_class_two);
        classThreeContainer = (LinearLayout) contentView.findViewById(com.elnoren.fanya.aphone.R.id.ll_class_three);
        classFourContainer = (LinearLayout) contentView.findViewById(com.elnoren.fanya.aphone.R.id.ll_class_four);

        classOneText.setOnClickListener(new ClickListener());
        classTwoText.setOnClickListener(new ClickListener());
        classThreeText.setOnClickListener(new ClickListener());
        classFourText.setOnClickListener(new ClickListener());

        View rlPop = contentView.findViewById(com.elnoren.fanya.aphone.R.id.rlpop);
        rlPop.setOnClickListener(new ClickListener());
        // A full-screen popup with a transparent background: outside touches and the background
        // container rlpop both close it, and being focusable lets it take the back key.
        clazzPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clazzPopup.setOutsideTouchable(true);
        clazzPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        clazzPopup.setFocusable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the class resync and the reload, so a popped entry is gone before new data
        // arrives.
        if (popOnResume) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            popOnResume = false;
        }
        // Re-aligns the shared current class with the id chosen in TeacherCourseFragment. The
        // course's class list is scanned, and if several entries match, the last one wins. If none
        // match, currentClazz is left unchanged and only its name is shown again.
        if (AppConfig.currentClazz != null && AppConfig.currentClazz.id != null) {
            if (!AppConfig.currentClazz.id.equals(TeacherCourseFragment.selectedClassId)) {
                if (AppConfig.currentCourse.clazzList != null) {
                    for (Clazz clazz : AppConfig.currentCourse.clazzList) {
                        if (clazz.id.equals(TeacherCourseFragment.selectedClassId)) {
                            AppConfig.currentClazz = clazz;
                        }
                    }

                }
            }
            classCheckedText.setText(AppConfig.currentClazz.name);
        }
        // The course is reloaded on every resume, so changes made in web pages opened from here
        // show up on return.
        loadCourse();
    }

    @Override
    public void goBack() {
        // Pops a fragment pushed through fragmentHost if there is one; otherwise the whole
        // activity is closed.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static state shared with other screens, so no later screen sees this course,
        // class or selection, and unregisters the chat listener registered in onCreateView.
        AppConfig.currentCourse = null;
        AppConfig.currentClazz = null;
        TeacherCourseFragment.selectedClassId = null;
        current = null;
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (AppConfig.currentClazz != null && AppConfig.currentClazz.id != null) {
            if (!AppConfig.currentClazz.id.equals(TeacherCourseFragment.selectedClassId)) {
                if (AppConfig.currentCourse.clazzList != null) {
                    for (Clazz clazz : AppConfig.currentCourse.clazzList) {
                        if (clazz.id.equals(TeacherCourseFragment.selectedClassId)) {
                            AppConfig.currentClazz = clazz;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the course's classes into the list backing ClazzAdapter. When there is no course or
     * class list, the list is only cleared, and the adapter is not notified in that case.
     */
    final void refreshClazzList() {
        clazzList.clear();
        if (AppConfig.currentCourse != null && AppConfig.currentCourse.clazzList != null) {
            for (Clazz clazz : AppConfig.currentCourse.clazzList) {
                clazzList.add(clazz);
            }
            clazzAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts in place with ClazzUnreadComparator, so the caller's list itself is reordered.
     */
    private static void sortClazzes(ArrayList<Clazz> clazzes) {
        Collections.sort(clazzes, new ClazzUnreadComparator());
    }

    private void reloadCourse() {
        // Loads the detail of the current class through ClazzLoadingListener; as in loadCourse,
        // the old loader is destroyed first so that a new fetch happens, and the URL in the bundle
        // is built from empty arguments.
        knowledgeEdited = false;
        getLoaderManager().destroyLoader(LOADER_REFRESH_COURSE);
        Bundle args = new Bundle();
        String url = String.format(ApiUrls.getClazzUrl(), "", "", "");
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(LOADER_REFRESH_COURSE, args, new RefreshLoaderCallbacks());
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Four outcomes: a null result only hides the loading view; a result with no data shows the
     * reload view; a failed ApiResult shows an error toast, and only while the fragment is still
     * added; a successful one rebuilds the chapter list.
     */
    private void handleRefreshResult(Result result) {
        loadingView.setVisibility(View.GONE);
        // Destroyed right after use, so the next reloadCourse starts a new loader instead of
        // getting this result again.
        getLoaderManager().destroyLoader(LOADER_REFRESH_COURSE);
        if (result != null) {
            if (result.getData() != null) {
                ApiResult apiResult = (ApiResult) result.getData();
                if (!apiResult.success) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), com.elnoren.mobile.jiaxingshilib.R.string.error_data,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    reloadView.setVisibility(View.GONE);
                    updateChapters();
                }
            } else {
                // show reload view
                reloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChapters() {
        // Needs both the current class and course; otherwise nothing changes, and the list keeps
        // whichever adapter it had.
        if (AppConfig.currentClazz != null && AppConfig.currentCourse != null) {
            // The first call replaces the class adapter on the list view with the chapter adapter;
            // later calls only refresh the data.
            if (chapterAdapter == null) {
                chapterAdapter = new ChapterListAdapter(getActivity(), knowledgeList);
                chapterAdapter.setActionListener(this);
                listView.setAdapter(chapterAdapter);
            }
            knowledgeList.clear();
            // chapterList must be set by this point; ClazzLoadingListener copies it from the
            // loaded class's course before this runs.
            knowledgeList.addAll(AppConfig.currentCourse.chapterList);
            chapterAdapter.selectChapter(selectedChapter);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    void confirmArchive(final Clazz clazz) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // Only the confirm button does anything: ClazzDialogListener receives the fragment and the
        // class. The cancel button has no listener.
        dialog.setMessage("归档后此班级学生将无法学习课程，确认归档？").
                setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button, new ClazzDialogListener(this, clazz)).
                setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    void archiveClazz(Clazz clazz) {
        // Any swiped-open row is closed first, so that the list does not keep an open row for a
        // class that may be removed.
        listView.closeOpenedItems();
        selectedClazz = clazz;
        getLoaderManager().destroyLoader(LOADER_ARCHIVE_CLAZZ);
        Bundle args = new Bundle();
        args.putString("apiUrl", ApiUrls.getArchiveClazzUrl());
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("courseId", course.id));
        parameters.add(new BasicNameValuePair("classId", clazz.id));
        // The class is archived by posting its course id and class id with isfiled set to "1"; the
        // result is parsed by ResultParser.
        parameters.add(new BasicNameValuePair("isfiled", "1"));
        // The cast works because the list is an ArrayList, which implements Serializable.
        args.putSerializable("parameters", (Serializable) parameters);

        getLoaderManager().initLoader(LOADER_ARCHIVE_CLAZZ, args, new ArchiveLoaderCallbacks());
        loadingView.setVisibility(View.VISIBLE);
    }

    void openClazzDetail(Clazz clazz) {
        // Closes any swiped row, then opens the class detail web page for this course and class.
        listView.closeOpenedItems();
        AphoneSession aphoneSession = AphoneSession.getInstance();
        String url = String.format(ApiUrls.getClazzDetailUrl(), course.id, clazz.id);
        aphoneSession.openWebPage(activity, "", 2, url);
    }

    /**
     * Single dispatcher for every tap on this screen, from the header shortcuts and class tiles to
     * the popup entries and title buttons; views are matched by resource id. Most branches read
     * AppConfig.currentCourse, so they rely on a course having loaded first.
     */
    private final class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // The title bar and the to-top control both scroll back to the first row, which is the
            // header.
            if (id == com.fanzhou.core.R.id.viewTitleBar) {
                if (listView != null) {
                    listView.setSelection(0);
                }
            } else if (id == com.fanzhou.core.R.id.btnLeft) {
                goBack();
            } else if (id == com.elnoren.fanya.aphone.R.id.viewReload) {
                // Hides the reload view before the next attempt; a failed load shows it again.
                reloadView.setVisibility(View.GONE);
                loadCourse();
            } else if (id == com.fanzhou.core.R.id.btnRight) {
                showMorePopup(v);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.to_top) {
                if (listView != null) {
                    listView.setSelection(0);
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_homework) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getHomeworkUrl(), AppConfig.currentCourse.id);
                aphoneSession.openWebPage(activity, "", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_datum) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getDatumUrl(), AppConfig.currentCourse.id);
                aphoneSession.openWebPage(activity, "", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_exam) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getExamUrl(), AppConfig.currentCourse.id);
                // Same URL pattern as the other shortcuts, but the exam page is opened with a
                // title string.
                aphoneSession.openWebPage(activity, "已发放", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_thesis) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String uid = userInfo.getId();
                String avatarUrl = AvatarUrlBuilder.build(activity);
                // The thesis URL needs the course id, an empty second argument, the user's avatar
                // URL and the user id, in that order.
                String url = String.format(ApiUrls.getThesisUrl(), AppConfig.currentCourse.id, "", avatarUrl, uid);
                aphoneSession.openWebPage(activity, "", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_catalog) {
                Intent intent = new Intent(activity, TeachLessonListActivity.class);
                Bundle bundle = new Bundle();
                // The whole current course is passed as a Parcelable inside the "args" bundle.
                bundle.putParcelable("course", AppConfig.currentCourse);
                intent.putExtra("args", bundle);
                activity.startActivity(intent);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_notice) {
                // A notice needs at least one class; with a null or empty class list, only a toast
                // is shown.
                if (AppConfig.currentCourse.clazzList != null && !(AppConfig.currentCourse.clazzList.size() == 0)) {
                    sendCourseNotice();
                } else {
                    ToastUtils.show(activity, "请先添加学生");
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_manage) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getCourseManageUrl(), AppConfig.currentCourse.id);
                aphoneSession.openWebPage(activity, "", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_info) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getCourseManageUrl(), AppConfig.currentCourse.id);
                // Inside a fragment host, the course page is pushed as a fragment; otherwise it
                // opens as a separate web page.
                if (fragmentHost != null) {
                    Fragment fragment = aphoneSession.newWebFragment("", 2, url);
                    fragmentHost.addFragment(fragment);
                } else {
                    aphoneSession.openWebPage(activity, "", 2, url);
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_discuss_teacher) {
                // Requires at least one class, then opens the discussion of
                // AppConfig.currentClazz, not of a chosen class.
                if (!(AppConfig.currentCourse.clazzList != null && !(AppConfig.currentCourse.clazzList.size() == 0))) {
                    ToastUtils.show(activity, "请先添加学生");
                    return;
                }
                AphoneSession aphoneSession = AphoneSession.getInstance();
                aphoneSession.openDiscussion(activity, AppConfig.currentClazz.bbsid);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_class_chat) {
                // With exactly one class, its chat opens straight away; with more, the popup lets
                // the user pick; with none, nothing happens.
                if (clazzList != null && clazzList.size() == 1) {
                    Clazz chatClazz = clazzList.get(VALUE_ZERO);
                    // A class with no chat id opens the large-course message screen; one with a
                    // chat id opens the group chat and passes that id as imGroupName. The four
                    // class branches below route the same way.
                    if (StringUtils.isEmpty(chatClazz.chatid)) {
                        Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CourseChatActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        intent.putExtra("imGroupName", chatCourseInfo.getChatid());
                        activity.startActivity(intent);
                    }
                } else if (clazzList != null && clazzList.size() > 1) {
                    showClazzPopup(v);
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.rl_class) {
                showClazzPopup(v);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.no_class_tip) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getCourseManageUrl(), AppConfig.currentCourse.id);
                aphoneSession.openWebPage(activity, "", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.class_one
                    || id == com.elnoren.fanya.aphone.R.id.tv_class_one) {
                // Class tiles in the header and entries in the popup share these branches, so the
                // popup is dismissed even when the tap came from the header. Index 0 is used only
                // when the list is not empty.
                clazzPopup.dismiss();
                if (clazzList != null && clazzList.size() > VALUE_ZERO) {
                    Clazz chatClazz = clazzList.get(VALUE_ZERO);
                    if (StringUtils.isEmpty(chatClazz.chatid)) {
                        Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CourseChatActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        intent.putExtra("imGroupName", chatCourseInfo.getChatid());
                        activity.startActivity(intent);
                    }
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.class_two
                    || id == com.elnoren.fanya.aphone.R.id.tv_class_two) {
                clazzPopup.dismiss();
                // The size guard makes sure index 1 exists before it is read; branch three below
                // does the same for index 2.
                if (clazzList != null && clazzList.size() > 1) {
                    Clazz chatClazz = clazzList.get(1);
                    if (StringUtils.isEmpty(chatClazz.chatid)) {
                        Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CourseChatActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        intent.putExtra("imGroupName", chatCourseInfo.getChatid());
                        activity.startActivity(intent);
                    }
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.class_three
                    || id == com.elnoren.fanya.aphone.R.id.tv_class_three) {
                clazzPopup.dismiss();
                if (clazzList != null && clazzList.size() > 2) {
                    Clazz chatClazz = clazzList.get(2);
                    if (StringUtils.isEmpty(chatClazz.chatid)) {
                        Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CourseChatActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        intent.putExtra("imGroupName", chatCourseInfo.getChatid());
                        activity.startActivity(intent);
                    }
                }
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.class_four
                    || id == com.elnoren.fanya.aphone.R.id.tv_class_four) {
                clazzPopup.dismiss();
                // Index 3 opens a chat only when there are exactly four classes; any other size,
                // fewer as well as more, takes the else branch.
                if (clazzList != null && clazzList.size() == 4) {
                    Clazz chatClazz = clazzList.get(3);
                    if (StringUtils.isEmpty(chatClazz.chatid)) {
                        Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, CourseChatActivity.class);
                        ChatCourseInfo chatCourseInfo = buildChatInfo(chatClazz);
                        intent.putExtra("chatCourseInfo", chatCourseInfo);
                        intent.putExtra("imGroupName", chatCourseInfo.getChatid());
                        activity.startActivity(intent);
                    }
                } else {
                    // more than four classes: show the full class list
                    Intent intent = new Intent(activity, TeachClazzListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("clazzList", clazzList);
                    intent.putExtra("args", bundle);
                    activity.startActivity(intent);
                }
            } else if (id == com.elnoren.fanya.aphone.R.id.rlpop) {
                clazzPopup.dismiss();
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.knowledge_edit) {
                // Marks that the course is being edited before the edit page opens; reloadCourse
                // resets the flag.
                knowledgeEdited = true;
                AphoneSession aphoneSession = AphoneSession.getInstance();
                String url = String.format(ApiUrls.getEditCourseUrl(), AppConfig.currentCourse.id);
                aphoneSession.openWebPage(getActivity(), "编辑课程", 2, url);
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.add_class) {
                openAddClazzPage();
            } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.course_knowledge) {
                // Inside a fragment host, the teacher course fragment is pushed; otherwise the
                // knowledge activity is started with the course as an extra.
                if (fragmentHost != null) {
                    TeacherCourseFragment teacherCourseFragment = TeacherCourseFragment.newInstance(course);
                    fragmentHost.addFragment(teacherCourseFragment);
                } else {
                    Intent intent = new Intent(activity, TeacherCourseKnowledgeActivity.class);
                    intent.putExtra("course", (Parcelable) course);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Runs off the main thread. A null course sets status 0, which onCourseLoaded treats as
     * failure; otherwise status is 1 and the course is the data. The fetch uses the fragment's
     * course id, which the local variable shadows.
     */
    private class CourseLoadingListener implements DataLoader.OnLoadingListener {
        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            Course course = FanyaApi.getCourseDetail(activity, ClazzListFragment.this.course.id);
            if (course == null) {
                result.setStatus(VALUE_ZERO);
            } else {
                result.setStatus(1);
                result.setData(course);
            }
        }
    }

    private class ClazzLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // success stays false unless a class comes back, so a failed fetch gives
            // handleRefreshResult an ApiResult with success false rather than no data.
            ApiResult apiResult = new ApiResult();
            Clazz clazz = FanyaApi.getClazzDetail(getActivity(), AppConfig.currentClazz.id);
            if (clazz != null) {
                // Replaces the shared current class, and copies its course's chapter list into the
                // current course, from the loader thread.
                AppConfig.currentClazz = clazz;
                apiResult.success = true;
                AppConfig.currentCourse.chapterList = AppConfig.currentClazz.course.chapterList;
            }
            result.setData(apiResult);
        }
    }

    private class CourseLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Builds the loader from the bundle; the fetch itself is delegated to
            // CourseLoadingListener.
            DataLoader dataLoader = new DataLoader(activity, args);
            dataLoader.setOnLoadingListener(new CourseLoadingListener());
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            onCourseLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void onCourseLoaded(Loader<Result> loader, Result result) {
            // The loader is destroyed right away so that the next loadCourse creates a new one.
            getLoaderManager().destroyLoader(loader.getId());
            // Status 0 means the course fetch returned nothing: the reload view and an error toast
            // are shown, and the previous course and AppConfig state stay as they were.
            if (result.getStatus() == 0) {
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                ToastUtils.show(activity, "请求班级列表出错");
            } else {
                Course data = (Course) result.getData();
                // The loaded course replaces both the fragment's copy and the shared AppConfig
                // copy.
                course = data;
                AppConfig.currentCourse = data;
                if (AppConfig.currentCourse != null) {
                    titleText.setText(AppConfig.currentCourse.name);
                    // An archived course (isfiled == 1) hides the header and the "more" button and
                    // shows only the quit tip.
                    if (AppConfig.currentCourse.isfiled == 1) {
                        noClassTip.setVisibility(View.GONE);
                        quitTipView.setVisibility(View.VISIBLE);
                        noClassText.setVisibility(View.GONE);
                        rightButton.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                    } else {
                        String imgUrl = AppConfig.currentCourse.imageurl;
                        if (imgUrl != null) {
                            imgUrl = imgUrl.replace("{WIDTH}", "640")
                                    .replace("{HEIGHT}", "280").replace("origin", "270_160c");
                        }
                        courseImage.loadImage(imgUrl, com.elnoren.mobile.jiaxingshilib.R.drawable.default_course);
                        // A course with classes selects one of them, fills the class list and
                        // shows the header with the chat shortcut.
                        if (AppConfig.currentCourse.clazzList != null && !(AppConfig.currentCourse.clazzList.size() == 0)) {
                            // The previously selected class is kept if it is still in the course,
                            // otherwise the first class becomes the selected class; its id is stored
                            // in TeacherCourseFragment so the resync in onResume keeps them aligned.
                            AppConfig.currentClazz = AppConfig.currentCourse.clazzList.get(0);
                            for (Clazz clazz : AppConfig.currentCourse.clazzList) {
                                if (clazz.id != null && clazz.id.equals(TeacherCourseFragment.selectedClassId)) {
                                    AppConfig.currentClazz = clazz;
                                }
                            }
                            TeacherCourseFragment.selectedClassId = AppConfig.currentClazz.id;

                            noClassTip.setVisibility(View.GONE);
                            classChatLayout.setVisibility(View.VISIBLE);
                            refreshClazzList();
                            rightButton.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                            noClassText.setVisibility(View.GONE);
                            quitTipView.setVisibility(View.GONE);
                        } else {
                            // With no classes, currentClazz becomes an empty Clazz rather than
                            // null; the chat shortcut is hidden and the no-class link text is
                            // shown.
                            AppConfig.currentClazz = new Clazz();
                            noClassTip.setVisibility(View.GONE);
                            classChatLayout.setVisibility(View.GONE);
                            rightButton.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                            noClassText.setVisibility(View.VISIBLE);
                            quitTipView.setVisibility(View.GONE);
                            clazzAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private class RefreshLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Same loader setup as for the course, but the class detail is fetched by
            // ClazzLoadingListener.
            DataLoader dataLoader = new DataLoader(activity, args);
            dataLoader.setOnLoadingListener(new ClazzLoadingListener());
            return dataLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            onRefreshFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * All handling, destroying the loader included, takes place in handleRefreshResult.
         */
        public void onRefreshFinished(Loader<Result> loader, Result result) {
            handleRefreshResult(result);
        }
    }

    /**
     * Runs in the background once the request completes. A JSON body with "status" true sets
     * status 1; any other body leaves the status unchanged, and "msg" is copied as the message.
     * Blank content is skipped, and unparseable JSON is only printed.
     */
    private class ResultParser implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(int id, Result result) {
            String content = result.getRawData();
            if (!StringUtils.isBlank(content)) {
                try {
                    JSONObject js = new JSONObject(content);
                    boolean status = js.optBoolean("status");
                    String message = js.optString("msg");
                    if (status) {
                        result.setStatus(1);
                    }
                    result.setMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ArchiveLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // This loader uses the completion hook rather than a loading listener, so its request
            // is made from the bundle's apiUrl and parameters and then parsed by ResultParser.
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new ResultParser());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            onArchiveFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void onArchiveFinished(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            // The archived class is removed only on status 1, matched by equals against the class
            // saved in archiveClazz; on any other status, only the loading view is hidden.
            if (result.getStatus() == 1) {
                clazzList.remove(selectedClazz);
                clazzAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads directly from the list it is given, so changes to clazzList show up after
     * notifyDataSetChanged.
     */
    class ClazzAdapter extends BaseAdapter {
        /**
         * Gives the row listeners, which receive this adapter, a way back to the fragment.
         */
        final ClazzListFragment owner = ClazzListFragment.this;
        private List<Clazz> clazzes;

        public ClazzAdapter(List<Clazz> clazzes) {
            this.clazzes = clazzes;
        }

        @Override
        public int getCount() {
            return clazzes.size();
        }

        @Override
        public Object getItem(int position) {
            return clazzes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the text and both listeners are set again on every bind,
            // so a recycled row never keeps the previous class.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.clazz_list_item, null);
            }
            Clazz clazz = clazzes.get(position);
            TextView clazzNameView = (TextView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.clazz_name);
            clazzNameView.setText(clazz.name);
            TextView classNumView = (TextView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.class_num);
            // Shows the member count with a fixed label in front, for example 30 students shows as
            // "成员：30".
            classNumView.setText("成员：" + clazz.studentcount);
            TextView deleteView = (TextView) convertView.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
            // Delete and edit each get a new listener bound to this row's class; those listeners
            // receive this adapter as well.
            deleteView.setOnClickListener(new ClazzClickListener(this, clazz));
            TextView editView = (TextView) convertView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvEdit);
            editView.setOnClickListener(new ClazzActionClickListener(this, clazz));
            return convertView;
        }
    }

    /**
     * Link span for the no-class message; one onClick method serves both ClickableSpan and
     * View.OnClickListener.
     */
    class ClassLinkSpan extends ClickableSpan implements View.OnClickListener {

        public ClassLinkSpan() {

        }

        @Override
        public void onClick(View widget) {
            AphoneSession aphoneSession = AphoneSession.getInstance();
            String url = String.format(ApiUrls.getAddClazzUrl(), AppConfig.currentCourse.id);
            aphoneSession.openWebPage(getActivity(), "", 2, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in a fixed opaque blue with no underline, in place of the default
            // link style.
            ds.setColor(Color.parseColor("#FF0099ff"));
            ds.setUnderlineText(false);
        }
    }

}
