/*
 * Shows a teacher's view of one course: a cover image and a chapter list in a swipe list view, a
 * row of shortcuts to web pages for homework, statistics, notices, discussion, exams and class
 * choice, and an edit menu with new unit, import, export and sort actions. Data enters through
 * newInstance, then onResume calls reloadData, which runs a loader that fetches the course by id
 * in the background. onCourseLoaded replaces course, publishes it to AppConfig.currentCourse and
 * copies its chapters into the adapter's list. Imports and cover uploads send multipart requests
 * through ChapterLoaderCallbacks, and a reported success starts reloadData again. The
 * reloadOnResume flag decides whether the next resume refetches the course or only redraws the
 * list.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.ChapterFragment;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.view.AsyncImageView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.fanzhou.storage.FileManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.LoadMoreFooterView;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class TeacherCourseFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChapterListAdapter.KnowledgeActionListener {

    /**
     * Request codes sent with startActivityForResult or the session helpers; onActivityResult
     * matches the returning code against these and against FanyaApi.requestCode.
     */
    private static final int REQUEST_NEW_CHAPTER = 34817;
    private static final int REQUEST_EDIT_CHAPTER = 34818;
    private static final int REQUEST_TAKE_PHOTO = 35200;
    private static final int REQUEST_PICK_IMAGE = 35201;

    /**
     * Each background operation has its own loader id, so the destroyLoader/initLoader pairs
     * restart only that operation, and ChapterLoaderCallbacks branches on these ids to choose the
     * loader and the result handler.
     */
    private static final int LOADER_COURSE_REFRESH = 36912;
    private static final int LOADER_CHAPTER_DETAIL = 26113;
    private static final int LOADER_IMPORT_COURSE = 26115;
    private static final int LOADER_IMPORT_CHAPTER = 26116;
    private static final int LOADER_UPLOAD_IMAGE = 26117;

    /**
     * Static, so every instance shares it and it outlives a single fragment. It is put into the
     * homework, statistics, exam and task-publish URLs, and onResume looks it up in
     * course.clazzList to set AppConfig.currentClazz.
     */
    public static String selectedClassId;

    /**
     * Taken from getActivity() in onCreateView; loaders, toasts, analytics and the class menu use
     * it afterwards.
     */
    Context context;

    /**
     * Set only through setCourse or newInstance, not through the arguments Bundle. onCourseLoaded
     * replaces it with the freshly fetched object, so holders of the old object do not see later
     * changes.
     */
    Course course;
    private ChapterListAdapter chapterAdapter;

    private View rootView;
    private View loadingView;
    private View reloadView;
    /**
     * Package-private, like classPopup, classCheckedView, selectIcon and reloadOnResume, so the
     * helper listener classes in this package can reach them.
     */
    SwipeListView listView;
    private AddChapterFooter addChapterFooter;
    private TextView promptView;
    private LoadMoreFooterView loadMoreFooter;
    private ImageView coverImage;

    private TextView titleView;
    private Button editButton;
    private TextView homeworkView;
    private TextView statisticsView;
    private TextView noticeView;
    private TextView discussGroupView;
    private TextView examView;
    private TextView manageView;
    private RelativeLayout classLayout;
    private AsyncImageView coverView;
    TextView classCheckedView;
    private View divider;
    ImageView selectIcon;

    /**
     * Set when a chapter row is opened. refreshChapters hands it to the adapter so the row stays
     * highlighted after the list is rebuilt.
     */
    private String selectedKnowledgeId;
    private LayoutInflater inflater;
    private boolean needsReload = true;
    /**
     * Built once by createClassMenu and then reused by each showClassMenu.
     */
    PopupWindow classPopup;

    /**
     * Target file for the camera. takePhoto sets it and onActivityResult reads it. It is cleared
     * before the upload so a repeated result cannot upload the same photo twice.
     */
    private File cameraPhotoFile;
    private File unusedFile;
    /**
     * reloadData clears it, which makes the next onResume copy the class matching selectedClassId
     * into AppConfig.currentClazz.
     */
    private boolean classSynced = true;

    /**
     * Starts true so the first onResume loads the course. reloadData clears it. Actions that leave
     * this screen (new unit, card editor, opening a chapter) set it again so that coming back
     * refetches the course instead of only redrawing.
     */
    boolean reloadOnResume = true;

    /**
     * The same list object is passed to ChapterListAdapter. refreshChapters therefore clears and
     * refills it in place rather than replacing it, or the adapter would keep showing the old
     * list.
     */
    private ArrayList<Knowledge> chapters = new ArrayList<Knowledge>();

    private ChapterListAdapter.MenuActionListener chapterListener = new KnowledgeMenuListener(
            this);
    // =========================================================================
    // UI Events.
    // =========================================================================

    public static TeacherCourseFragment newInstance(Course course) {
        // The course goes into a field, not the arguments Bundle; when course is null,
        // onCreateView returns no view.
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        fragment.setCourse(course);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();

        this.inflater = inflater;

        // Inflated without a parent, so layout params in the root of the layout are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.teacher_course_activity, null);
        // Everything below reads course fields, so a fragment without a course gets no view at
        // all.
        if (course != null) {
            initViews(rootView);
            // 目录的顶部logo
            View headerView = inflater
                    .inflate(R.layout.teacher_course_detail_chapter_header, null);
            homeworkView = (TextView) headerView
                    .findViewById(R.id.course_homework);
            statisticsView = (TextView) headerView
                    .findViewById(R.id.course_statistics);
            noticeView = (TextView) headerView.findViewById(R.id.course_notice);
            discussGroupView = (TextView) headerView
                    .findViewById(R.id.course_discuss_group);
            examView = (TextView) headerView.findViewById(R.id.course_exam);
            manageView = (TextView) headerView.findViewById(R.id.course_manage);
            classLayout = (RelativeLayout) headerView
                    .findViewById(R.id.rl_class);
            coverView = (AsyncImageView) headerView
                    .findViewById(R.id.course_img);
            // Fills the size placeholders and swaps the "origin" segment for a fixed size. For
            // example ".../{WIDTH}x{HEIGHT}/origin.jpg" becomes ".../640x280/270_160c.jpg". A null
            // imageurl would throw here.
            String imgUrl = course.imageurl.replace("{WIDTH}", "640").replace(
                    "{HEIGHT}", "280").replace("origin", "270_160c");
            coverView.setImageUrl(imgUrl);
            divider = headerView.findViewById(R.id.view_line);
            classCheckedView = (TextView) headerView
                    .findViewById(R.id.class_checked);
            selectIcon = (ImageView) headerView.findViewById(R.id.iv_select);
            homeworkView.setOnClickListener(this);
            statisticsView.setOnClickListener(this);
            noticeView.setOnClickListener(this);
            discussGroupView.setOnClickListener(this);
            examView.setOnClickListener(this);
            manageView.setOnClickListener(this);
            classLayout.setOnClickListener(this);
            // Row clicks go to onItemClick, which also receives clicks on the header and footer
            // rows.
            listView.setOnItemClickListener(this);
            return rootView;
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends a usage event to the analytics library each time the hosting activity is created.
        MobclickAgent.onEvent(context, "openTeacherCourse");
    }

    private void initViews(View rootView) {
        // Left swipe only. Headers and footers are added before setAdapter because ListView before
        // API 19 rejects addHeaderView after an adapter is set.
        listView = (SwipeListView) rootView.findViewById(R.id.listView);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        listView.setSwipeOption(false);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        View header = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_corse_cover, null);
        coverImage = (ImageView) header.findViewById(R.id.iv_cover);
        coverImage.setOnClickListener(this);
        // Adding a header shifts adapter positions by one. onItemClick therefore asks
        // listView.getItemAtPosition, which returns null for header and footer rows.
        listView.addHeaderView(header);

        addChapterFooter = new AddChapterFooter(getActivity());
        // The add-chapter footer stays hidden until refreshChapters finds at least one chapter.
        addChapterFooter.hideContent();
        addChapterFooter.setOnClickListener(this);
        listView.addFooterView(addChapterFooter);

        loadMoreFooter = new LoadMoreFooterView(getActivity());
        listView.addFooterView(loadMoreFooter);

        chapterAdapter = new ChapterListAdapter(getActivity(), chapters);
        // Row option buttons appear only for editable courses (mappingcourseid == 0).
        chapterAdapter.setOptionsVisible(isEditable());
        chapterAdapter.setMenuListener(chapterListener);
        chapterAdapter.setActionListener(this);
        listView.setAdapter(chapterAdapter);

        // course.imageurl already holds a value when this runs, so the cover can show before the
        // first reload finishes.
        showCover();

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(course.name);

        editButton = (Button) rootView.findViewById(R.id.btn_course_edit);
        editButton.setOnClickListener(this);
        // Kept hidden until a course load succeeds or refreshChapters finds the course editable.
        editButton.setVisibility(View.GONE);

        loadingView = rootView.findViewById(R.id.loading_transparent);
        // 加载数据时，显示loading图标
        loadingView.setVisibility(View.GONE);
        reloadView = rootView.findViewById(R.id.reload);
        reloadView.setVisibility(View.GONE);
        promptView = (TextView) rootView.findViewById(R.id.tv_prompt_message);
        promptView.setVisibility(View.GONE);
        // 禁用loadMore
        loadMoreFooter.setLoadEnable(false);
    }

    /**
     * Used when the course has no chapters: the footer is silenced and the prompt text shows
     * instead.
     */
    private void showEmptyPrompt() {
        loadMoreFooter.setLoadEnable(false);
        promptView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a hint that left-swiping a chapter can add, delete or insert, and hides the empty
     * prompt.
     */
    private void showDragTip() {
        loadMoreFooter.setLoadEnable(true);
        loadMoreFooter.showMessage("提示：章节上左滑可以增加、删除、插入");
        promptView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after reloadData has cleared classSynced. If several classes match, the last
        // one wins; if none match, AppConfig.currentClazz keeps its previous value.
        if (!classSynced && course.clazzList != null) {
            for (Clazz clz : course.clazzList)
                if (clz.id.equals(selectedClassId)) {
                    AppConfig.currentClazz = clz;
                }
        }
        // Either refetches the whole course or only rebuilds the list from the course already
        // held.
        if (reloadOnResume) {
            reloadData();
        } else {
            refreshChapters();
        }
    }

    /**
     * Needs course.chapterList to be non-null, because addAll throws on null. The empty check
     * decides both the prompt-or-tip footer message and whether the add-chapter footer shows
     * content.
     */
    private void refreshChapters() {
        chapters.clear();
        chapters.addAll(course.chapterList);
        chapterAdapter.selectChapter(selectedKnowledgeId);
        chapterAdapter.notifyDataSetChanged();
        if (chapters.isEmpty()) {
            showEmptyPrompt();
        } else {
            showDragTip();
        }
        // Edit button visibility follows isEditable each time, so a read-only course hides the
        // button even after onCourseLoaded made it visible.
        if (isEditable()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        if (chapters.isEmpty()) {
            addChapterFooter.hideContent();
        } else {
            addChapterFooter.showContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("fragment.....onDestroy", getClass().getName());
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        // Branches by view id. The add-chapter footer is matched by identity last, because it is a
        // created view rather than one found by id.
        int id = v.getId();
        if (id == R.id.iv_cover) {
            showImagePicker();
        } else if (id == R.id.course_homework) {
            // String.format fills the URL template's placeholders in order with the course id and
            // the shared selectedClassId.
            AphoneSession.getInstance().openWebPage(
                    getActivity(),
                    getString(R.string.work),
                    2,
                    String.format(ApiUrls.getHomeworkUrl(), course.id,
                            selectedClassId));
        } else if (id == R.id.course_statistics) {
            AphoneSession.getInstance().openWebView(
                    getActivity(),
                    "统计",
                    2,
                    String.format(ApiUrls.getStatisticsUrl(), course.id,
                            selectedClassId));
        } else if (id == R.id.course_notice) {
            AphoneSession.getInstance().openCourseNotice(
                    getActivity(), course.clazzList, course.id, course.name);
        } else if (id == R.id.course_discuss_group) {
            AphoneSession session = AphoneSession.getInstance();
            // When a fragment host is present the discussion view opens inside it; otherwise the
            // session opens its own screen.
            if (fragmentHost != null) {
                Fragment fragment = session.createDiscussGroupFragment("");
                fragmentHost.showFragment(fragment);
            } else {
                session.openDiscussGroup(getActivity(), "");
            }
        } else if (id == R.id.rl_class) {
            showClassMenu();
        } else if (id == R.id.btn_course_edit) {
            showEditMenu();
        } else if (id == R.id.course_exam) {
            AphoneSession.getInstance().openWebPage(
                    getActivity(),
                    "考试",
                    2,
                    String.format(ApiUrls.getExamUrl(), course.id,
                            selectedClassId));
        } else if (id == R.id.course_manage) {
            // This entry only shows a toast saying the feature is under development.
            ToastUtils.showToast(context, "正在努力开发中......");
        } else if (v.equals(addChapterFooter)) {
            // A null parent makes createCard leave out layer and pid, which creates a top-level
            // chapter.
            createCard((Knowledge) null);
        }
    }

    /**
     * Shows nothing for read-only courses. The labels are new unit, import, export and sort, in
     * that order, anchored to the edit button; EditorMenuCallback receives the clicks.
     */
    private void showEditMenu() {
        if (!isEditable()) {
            return;
        }
        List<String> items = new ArrayList<String>();
        items.add("新建单元");
        items.add("导入");
        items.add("导出");
        items.add("排序");
        PopupMenu editMenu = new PopupMenu();
        editMenu.init(getActivity(), items);
        editMenu.show(editButton, Gravity.TOP | Gravity.RIGHT);
        editMenu.setOnMenuItemClickListener(new EditorMenuCallback(this, editMenu));
    }

    /**
     * Sets reloadOnResume before leaving, so returning from the unit web page refetches the
     * course.
     */
    final void createUnit() {
        reloadOnResume = true;
        String url = ApiUrls.getCreateUnitUrl(course.id);
        AphoneSession.getInstance().openWebPage(getActivity(), "新建单元", 2, url);
    }

    final void importChapters() {
        AphoneSession.getInstance().showImportDialog(getActivity(), new NameInputCallback(
                this));
    }

    /**
     * A focusable, full-screen popup shown in the centre; tapping its background container closes
     * it through PopupExitListener. PopupManager keeps track of it alongside the other popups.
     */
    void showSubjectPopup() {
        if (!isEditable()) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pw_course_choose_subject, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window);
        contentView.findViewById(R.id.viewContainer).setOnClickListener(
                new PopupExitListener(this, popupWindow));
        // 居中显示
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);

        Button modelEdit = (Button) contentView.findViewById(R.id.btn_subject);
        modelEdit.setOnClickListener(new PickFileListener(this, popupWindow));

        Button chapterEdit = (Button) contentView.findViewById(R.id.btn_chapter);
        chapterEdit.setOnClickListener(new PickFolderListener(this, popupWindow));

        Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new PopupHideListener(this, popupWindow));
    }

    /**
     * Builds a multipart body with courseId and the supplied data. The old loader is destroyed
     * first because initLoader reuses an existing loader with the same id and would skip the new
     * request. The edit button stays disabled until onCourseImported runs. If building a body part
     * throws, nothing is started and the error is only printed.
     */
    void uploadCourseData(String data) {
        try {
            String apiUrl = ApiUrls.getImportCourseUrl();
            final MultipartEntity entity = new MultipartEntity();

            StringBody courseIdBody = new StringBody(course.id,
                    Charset.forName("UTF-8"));
            entity.addPart("courseId", courseIdBody);

            StringBody dataBody = new StringBody(data,
                    Charset.forName("UTF-8"));
            entity.addPart("data", dataBody);

            getLoaderManager().destroyLoader(LOADER_IMPORT_COURSE);
            editButton.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loadingView.setVisibility(View.VISIBLE);
            getLoaderManager().initLoader(LOADER_IMPORT_COURSE, bundle,
                    new ChapterLoaderCallbacks(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadCourseData, but the course field is sent as lowercase "courseid" and the
     * LOADER_IMPORT_CHAPTER id routes the result to onChapterImported.
     */
    final void uploadChapterData(String data) {
        try {
            String apiUrl = ApiUrls.getImportChapterUrl();
            final MultipartEntity entity = new MultipartEntity();

            StringBody courseIdBody = new StringBody(course.id,
                    Charset.forName("UTF-8"));
            entity.addPart("courseid", courseIdBody);

            StringBody dataBody = new StringBody(data,
                    Charset.forName("UTF-8"));
            entity.addPart("data", dataBody);

            getLoaderManager().destroyLoader(LOADER_IMPORT_CHAPTER);
            editButton.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loadingView.setVisibility(View.VISIBLE);
            getLoaderManager().initLoader(LOADER_IMPORT_CHAPTER, bundle,
                    new ChapterLoaderCallbacks(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void exportTopic() {
        String url = ApiUrls.getExportTopicUrl(course.id);
        AphoneSession.getInstance().openWebPage(getActivity(), "导出专题", 2, url);
    }

    /**
     * The hosting activity, not this fragment, starts the editor, so REQUEST_EDIT_CHAPTER reaches
     * onActivityResult here only if the activity passes it on.
     */
    final void openEditor() {
        Intent editorIntent = new Intent(getActivity(),
                TeacherCourseKnowledgeEditorActivity.class);
        getActivity().startActivityForResult(editorIntent, REQUEST_EDIT_CHAPTER);
    }

    @SuppressWarnings("deprecation")
    private void showClassMenu() {
        if (classPopup == null) {
            createClassMenu();
        }
        classPopup.setFocusable(true);
        classPopup.showAsDropDown(divider, 0, 0);
        PopupManager.getInstance().addPopup(classPopup);
        classCheckedView.setTextColor(context.getResources().getColor(
                R.color.bg_select_tv));
        selectIcon.setImageResource(R.drawable.select_up);
    }

    @SuppressWarnings("deprecation")
    private void createClassMenu() {
        View view = inflater.inflate(R.layout.popup_class_menu, null);
        ListView lvMenuList = (ListView) view.findViewById(R.id.lv_menu);
        ClassMenuAdapter adapter = new ClassMenuAdapter(context,
                AppConfig.currentCourse.clazzList);
        lvMenuList.setAdapter(adapter);
        lvMenuList.setOnItemClickListener(new KnowledgeItemClickListener(
                this, adapter));
        lvMenuList.setOnKeyListener(new MenuKeyListener(this));
        classPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A non-null background drawable is what lets PopupWindow close on outside touches on
        // older Android versions, so the transparent drawable is needed even though nothing is
        // drawn.
        classPopup.setOutsideTouchable(true);
        classPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        classPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores taps that come too soon after the previous one, so a double tap does not open
        // two chapter screens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Knowledge chapter = (Knowledge) listView
                .getItemAtPosition(position);
        // Null means a header or footer row was tapped. Rows with layer 1 are not opened.
        if (chapter == null || chapter.layer == 1) {
            return;
        }

        selectedKnowledgeId = chapter.id;

        // The chapter id is handed to ChapterFragment through its static field before the fragment
        // or activity is created, so it must be set before either branch below runs.
        ChapterFragment.pendingChapterId = chapter.id;
        ChapterFragment chapterFragment = ChapterFragment
                .newInstance("teacher");
        if (fragmentHost != null) {
            fragmentHost.showFragment(chapterFragment);
        } else {
            Intent intent = new Intent(getActivity(),
                    KnowledgePagerActivity.class);
            intent.putExtra("from", "teacher");
            startActivity(intent);
        }

        // Coming back from the chapter screen then refetches the course.
        reloadOnResume = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FanyaApi.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                reloadData();
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // Uploads only when the camera reported success and the file it was told to write
            // actually exists.
            if (resultCode == Activity.RESULT_OK && cameraPhotoFile != null && cameraPhotoFile.exists()) {
                String path = cameraPhotoFile.getAbsolutePath();
                cameraPhotoFile = null;
                uploadCover(path);
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The image picker returns a serializable list under "selectedBmp". pickImage asks
                // for one image, so only the first item is used.
                ArrayList<?> list = (ArrayList<?>) data.getSerializableExtra("selectedBmp");
                if (list != null && !list.isEmpty()) {
                    ImageItem imageItem = (ImageItem) list.get(0);
                    String path = imageItem.getImagePath();
                    uploadCover(path);
                }
            }
        } else if (requestCode == REQUEST_EDIT_CHAPTER) {
            // Any successful result from the chapter editor refetches the course so the list shows
            // the edits.
            if (resultCode == Activity.RESULT_OK) {
                reloadData();
            }
        }
    }

    // =========================================================================
    // Chapter Menu Events.
    // =========================================================================

    @Override
    public void onStatusClick(Knowledge chapter) {
        // Opens the same task-publish page as onPublishClick, built from the course id, the shared
        // class id and the chapter id.
        AphoneSession.getInstance().openWebPage(
                getActivity(),
                "任务点发放",
                2,
                ApiUrls.getTaskPublishUrl(course.id, selectedClassId, chapter.id));
    }

    @Override
    public void onPublishClick(Knowledge chapter) {
        AphoneSession.getInstance().openWebPage(
                getActivity(),
                "任务点发放",
                2,
                ApiUrls.getTaskPublishUrl(course.id, selectedClassId, chapter.id));
    }

    // =========================================================================
    // Data Events
    // =========================================================================
    @Override
    public void refresh() {
        super.refresh();
        // Pull-to-refresh and other base-class refreshes go through the same full reload.
        reloadData();
    }

    final void reloadData() {
        // Clears classSynced so the next onResume resyncs the current class, and clears
        // reloadOnResume because a load is already under way.
        classSynced = false;
        reloadOnResume = false;
        loadCourseDetail();
    }

    private void loadCourseDetail() {
        // Destroying first forces a new load; initLoader alone would hand back the finished loader
        // with its old result.
        getLoaderManager().destroyLoader(LOADER_COURSE_REFRESH);
        Bundle bundle = new Bundle();
        // The URL template is filled with empty strings; the course data itself comes from
        // CourseRefreshListener, which fetches by course id.
        bundle.putString("apiUrl", String.format(ApiUrls.getCourseDetailUrl(), "", "", ""));
        getLoaderManager().initLoader(LOADER_COURSE_REFRESH, bundle,
                new CourseLoaderCallbacks());
        loadingView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("rawtypes")
    private class CourseLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onCourseResult(loader, (Result) data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Each course loader gets a CourseRefreshListener, whose background hook supplies the
            // course.
            DataLoader loader = new DataLoader(context, args);
            loader.setOnLoadingListener(new CourseRefreshListener());
            return loader;
        }

        /**
         * Called for every finished course load; onCourseLoaded handles both success and failure.
         */
        public void onCourseResult(Loader<Result> loader, Result result) {
            onCourseLoaded(result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

    }

    /**
     * Runs on the loader's background thread. Status 1 and the course are set only when FanyaApi
     * returns one; otherwise the result keeps whatever status DataLoader gave it, and
     * onCourseLoaded shows the reload button for anything but 1.
     */
    private class CourseRefreshListener implements
            DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            Course theCourse = FanyaApi.getCourse(context, course.id);
            if (theCourse != null) {
                result.setStatus(1);
                result.setData(theCourse);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private class ChapterLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        MultipartEntity entity;
        Knowledge knowledge;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onResultLoaded(loader, (Result) data);
        }

        ChapterLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        ChapterLoaderCallbacks(Knowledge chapter) {
            this.knowledge = chapter;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader;
            // An id outside the four known ones gets a null loader.
            switch (id) {
                case LOADER_CHAPTER_DETAIL:
                    loader = new DataLoader(getActivity(), args);
                    break;
                case LOADER_IMPORT_COURSE:
                    loader = new DataLoader(getActivity(), args, entity);
                    break;
                case LOADER_IMPORT_CHAPTER:
                    loader = new DataLoader(getActivity(), args, entity);
                    break;
                case LOADER_UPLOAD_IMAGE:
                    loader = new DataLoader(getActivity(), args, entity);
                    break;
                default:
                    loader = null;
                    break;
            }
            return loader;
        }

        public void onResultLoaded(Loader<Result> loader, Result result) {
            int id = loader.getId();
            // The loader is destroyed once its result arrives, so a later restart does not deliver
            // the same result again and the id is free for the next request.
            getLoaderManager().destroyLoader(id);
            loadingView.setVisibility(View.GONE);
            if (id == LOADER_CHAPTER_DETAIL) {
                onChapterSaved(result, knowledge);
            } else if (id == LOADER_IMPORT_COURSE) {
                onCourseImported(result);
            } else if (id == LOADER_IMPORT_CHAPTER) {
                onChapterImported(result);
            } else if (id == LOADER_UPLOAD_IMAGE) {
                onCoverUploaded(result);
            }

        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

    }

    private void showReloadButton() {
        reloadView.setVisibility(View.VISIBLE);
        reloadView.setOnClickListener(new SelectionClickListener(
                this));
    }

    /**
     * Status 1 replaces course and AppConfig.currentCourse with the fetched copy, then redraws the
     * cover and list; any other status leaves the old data on screen and shows the reload button.
     */
    private void onCourseLoaded(Result result) {
        getLoaderManager().destroyLoader(LOADER_COURSE_REFRESH);
        loadingView.setVisibility(View.GONE);
        int status = result.getStatus();
        if (status == 1) {
            reloadView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            course = (Course) result.getData();
            AppConfig.currentCourse = course;
            // The course passed in may be an older copy (the lists' under it): its cover as loaded.
            showCover();
            refreshChapters();
        } else {
            showReloadButton();
        }
    }

    private void showCover() {
        // The cover is requested at screen width by 202 dp. On a 1080-pixel-wide screen at density
        // 3 that is 1080 by 606 pixels, with ic_course_cover shown until it loads.
        int screenWidth = DensityUtils.getScreenWidth(getActivity());
        int height = DensityUtils.dp2px(getActivity(), 202);
        String imageUrl = ImageDisplayUtil.getSizedImageUrl(course.imageurl, screenWidth,
                height, 0);
        ImageDisplayUtil.loadImage(getActivity(), coverImage, imageUrl,
                R.drawable.ic_course_cover);
    }

    /**
     * Restarts the chapter loader with the chapter kept in its callbacks. Unlike the uploads, it
     * does not show the loading view.
     */
    void sendChapterRequest(Knowledge chapter) {
        getLoaderManager().destroyLoader(LOADER_CHAPTER_DETAIL);
        String apiUrl = ApiUrls.getChapterRequestUrl(course.id, chapter.id);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        getLoaderManager().initLoader(LOADER_CHAPTER_DETAIL, bundle,
                new ChapterLoaderCallbacks(chapter));
    }

    /**
     * Builds editor params for a new card, with cardid and knowledgeid set to 0. A parent adds its
     * layer and id as pid. For course "c1" and a parent with layer 1 and id "k9", params holds
     * courseid "c1", layer 1, pid "k9", cardid 0 and knowledgeid 0. conf and params are
     * URL-encoded, and the millisecond timestamp t makes each URL distinct.
     */
    void createCard(Knowledge parent) {
        reloadOnResume = true;
        try {
            JSONObject jo = new JSONObject();
            jo.put("courseid", course.id);
            if (parent != null) {
                jo.put("layer", parent.layer);
                jo.put("pid", parent.id);
            }
            jo.put("cardid", 0);
            jo.put("knowledgeid", 0);
            String params = jo.toString();

            String conf = "{}";
            String timeStamp = "" + System.currentTimeMillis();

            String url = String.format(
                    "http://editor.example/editor-inner.html?conf=%s&params=%s&t=%s",
                    URLEncoder.encode(conf, "UTF-8"),
                    URLEncoder.encode(params, "UTF-8"), timeStamp);
            AphoneSession.getInstance().openCardEditor(getActivity(), url,
                    "新建章节", REQUEST_NEW_CHAPTER, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL shape as createCard, but params carry the chapter id and its first card id (0 when
     * it has no cards). The editor is titled with the chapter name and uses REQUEST_NEW_CHAPTER.
     */
    void editCard(Knowledge chapter) {
        reloadOnResume = true;
        try {
            int cardId = getCardId(chapter);
            JSONObject jo = new JSONObject();
            jo.put("courseid", course.id);
            jo.put("knowledgeid", chapter.id);
            jo.put("cardid", cardId);
            String params = jo.toString();

            String conf = "{}";
            String timeStamp = "" + System.currentTimeMillis();

            String url = String.format(
                    "http://editor.example/editor-inner.html?conf=%s&params=%s&t=%s",
                    URLEncoder.encode(conf, "UTF-8"),
                    URLEncoder.encode(params, "UTF-8"), timeStamp);
            AphoneSession.getInstance().openCardEditor(getActivity(), url,
                    chapter.name, REQUEST_NEW_CHAPTER, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first card counts. A null chapter or an empty or missing card list gives 0, which
     * is also the id createCard sends for a new card.
     */
    private int getCardId(Knowledge chapter) {
        if (chapter != null && chapter.cardList != null
                && !chapter.cardList.isEmpty()) {
            return StringUtils.parseInt(chapter.cardList
                    .get(0).id);
        }
        return 0;
    }

    private void onChapterSaved(Result result, Knowledge chapter) {
        // The status is checked only after DataParser.parseResultStatus has processed the result.
        // Status 1 reloads the course; any other status shows the server message.
        DataParser.parseResultStatus(getActivity(), result);
        if (result.getStatus() == 1) {
            reloadData();
        } else {
            ToastUtils.showMessage(getActivity(), result.getMessage());
        }
    }

    /**
     * The "status" field of the raw JSON overrides the loader's status, defaulting to 0 when
     * missing: {"status":1} gives a success toast and a reload, {"msg":"x"} gives failure. Empty
     * or unparsable raw data keeps the loader's own status. The edit button is re-enabled in every
     * case.
     */
    private void onCourseImported(Result result) {
        editButton.setEnabled(true);
        String rawData = result.getRawData();
        if (!StringUtils.isEmpty(rawData)) {
            try {
                JSONObject json = new JSONObject(rawData);
                int status = json.optInt("status", 0);
                result.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result.getStatus() == 1) {
            ToastUtils.showMessage(getActivity(), "导入成功");
            reloadData();
        } else {
            ToastUtils.showMessage(getActivity(), "导入失败");
        }
    }

    /**
     * Same status handling as onCourseImported, for the chapter import response.
     */
    private void onChapterImported(Result result) {
        editButton.setEnabled(true);
        String rawData = result.getRawData();
        if (!StringUtils.isEmpty(rawData)) {
            try {
                JSONObject json = new JSONObject(rawData);
                int status = json.optInt("status", 0);
                result.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result.getStatus() == 1) {
            ToastUtils.showMessage(getActivity(), "导入成功");
            reloadData();
        } else {
            ToastUtils.showMessage(getActivity(), "导入失败");
        }
    }

    /**
     * Reads "imageUrl" from the response. A non-empty value updates course.imageurl, so a later
     * preview or showCover uses the new cover, and it is shown at once. An empty or unparsable
     * response changes nothing and shows no message.
     */
    private void onCoverUploaded(Result result) {
        editButton.setEnabled(true);
        String rawData = result.getRawData();
        if (!StringUtils.isEmpty(rawData)) {
            try {
                JSONObject json = new JSONObject(rawData);
                String coverUrl = json.optString("imageUrl");
                if (!StringUtils.isEmpty(coverUrl)) {
                    course.imageurl = coverUrl;
                    ImageDisplayUtil.displayImage(getActivity(), coverImage,
                            course.imageurl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // =========================================================================
    // Getters..
    // =========================================================================
    final boolean isEditable() {
        // A course with a nonzero mappingcourseid is read-only: the edit menu, subject popup and
        // image picker all return early, and row options are hidden.
        return course.mappingcourseid == 0;
    }

    /**
     * Returns early for read-only courses. Otherwise shows a centred full-screen popup whose
     * buttons are wired to CreateUnitListener, ImportUnitListener and PopupCancelListener, with
     * PopupCloseListener on the background.
     */
    private void showImagePicker() {
        if (!isEditable()) {
            return;
        }
        View contentView = LayoutInflater.from(attachedContext).inflate(
                R.layout.pw_course_choose_image, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window);
        contentView.findViewById(R.id.viewContainer).setOnClickListener(
                new PopupCloseListener(this, popupWindow));
        // 居中显示
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);

        Button createUnitButton = (Button) contentView
                .findViewById(R.id.btnTakePhoto);
        createUnitButton
                .setOnClickListener(new CreateUnitListener(this, popupWindow));

        Button importUnitButton = (Button) contentView
                .findViewById(R.id.btnSelectImage);
        importUnitButton
                .setOnClickListener(new ImportUnitListener(this, popupWindow));

        LinearLayout llPreview = (LinearLayout) contentView
                .findViewById(R.id.llPreview);

        if (StringUtils.isEmpty(course.imageurl)) {
            llPreview.setVisibility(View.GONE);
        } else {
            llPreview.setVisibility(View.VISIBLE);
            Button exportUnitButton = (Button) llPreview
                    .findViewById(R.id.btnPreview);
            exportUnitButton.setOnClickListener(new ExportUnitListener(
                    this, popupWindow));
        }
        llPreview.setVisibility(View.GONE);

        Button cancelButton = (Button) contentView
                .findViewById(R.id.btnCancel);
        cancelButton
                .setOnClickListener(new PopupCancelListener(this, popupWindow));
    }

    final void takePhoto() {
        // Photos go to a "topicimg" folder under AppPaths.rootDir, created if missing, with a
        // millisecond timestamp as the file name.
        File topicDir = new File(AppPaths.rootDir, "topicimg");
        if (!topicDir.exists()) {
            topicDir.mkdirs();
        }
        cameraPhotoFile = new File(topicDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size image to cameraPhotoFile instead of
        // returning a thumbnail, which is why onActivityResult reads the file rather than the
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPhotoFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Sends two text parts and, when attachImage succeeds, the compressed image as "file". If
     * compression gives no usable file, the request is still sent without the file part. The edit
     * button stays disabled until onCoverUploaded.
     */
    private void uploadCover(String path) {
        try {
            String apiUrl = ApiUrls.getUploadCoverUrl();

            final MultipartEntity entity = new MultipartEntity();

            StringBody courseIdBody = new StringBody(course.id,
                    Charset.forName("UTF-8"));
            entity.addPart("courseId", courseIdBody);
            StringBody knowledgeBody = new StringBody(course.id,
                    Charset.forName("UTF-8"));
            entity.addPart("knowledgeId", knowledgeBody);

            attachImage(entity, path);

            getLoaderManager().destroyLoader(LOADER_UPLOAD_IMAGE);
            editButton.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loadingView.setVisibility(View.VISIBLE);
            getLoaderManager().initLoader(LOADER_UPLOAD_IMAGE, bundle,
                    new ChapterLoaderCallbacks(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void pickImage() {
        // Asks the session picker for at most one image; the result comes back under
        // REQUEST_PICK_IMAGE.
        AphoneSession.getInstance().pickImages(getActivity(), 1, REQUEST_PICK_IMAGE);
    }

    final void previewCover() {
        List<String> imgList = new ArrayList<String>();
        // The preview list holds only the current cover URL and opens at index 0.
        imgList.add(course.imageurl);
        AphoneSession.getInstance().previewImages(getActivity(), imgList, 0);
    }

    private void attachImage(final MultipartEntity entity, String path) {
        // The file part is added only when compression returns a path to a file that exists, so an
        // out-of-memory error or a failed save leaves the request without a file.
        String localPath = compressImage(path);
        if (!StringUtils.isEmpty(localPath) && new File(localPath).exists()) {
            FileBody fileBody = new FileBody(new File(localPath));
            entity.addPart("file", fileBody);
        }
    }

    /**
     * A bounds-only decode reads the size, and the longer side divided by 850 picks the sample
     * size: above 8 gives 16, from 6 gives 8, from 3 gives 4, and from 1.5 gives 2. A 4000 by 3000
     * photo gives about 4.7, so it is sampled by 4 to about 1000 by 750 and saved as JPEG at
     * quality 30. A 1200 by 900 photo gives about 1.41, so its original path is returned. An
     * unreadable file reports negative sizes and also returns the original path.
     */
    protected String compressImage(String path) {
        String outPath = new File(FileManager.getInstance().getDirectory("images"),
                System.currentTimeMillis() + ".jpg").toString();
        Bitmap bmp = null;
        try {
            // 根据图像宽高较大值与850的比例确定采样倍率
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving the memory of the sampled
            // decode.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            float imageWidth = opts.outWidth;
            float imageHeight = opts.outHeight;
            float beilv = Math.max(imageWidth, imageHeight) / 850;

            int sampleSize = 1;
            if (beilv > 8) {
                sampleSize = 16;
            } else if (beilv >= 6) {
                sampleSize = 8;
            } else if (beilv >= 3) {
                sampleSize = 4;
            } else if (beilv >= 1.5) {
                sampleSize = 2;
            }
            if (sampleSize >= 2) {
                // 按比例计算采样率，然后进行采样加载
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeFile(path, opts);
                boolean result = ImageDisplayUtil.saveBitmap(bmp, outPath,
                        Bitmap.CompressFormat.JPEG, 30);
                if (!result) {
                    // A failed save returns null, which attachImage treats as no file.
                    outPath = null;
                }
                return outPath;
            }
            // 图片不大时直接使用原图
            return path;
        } catch (OutOfMemoryError e) {
            // On out-of-memory the method falls through and returns the generated output path,
            // which has not been written, so attachImage's existence check drops the file part.
            e.printStackTrace();
            System.gc();
        } finally {
            // The bitmap is recycled only after the save has finished; the return value was
            // already chosen before this block runs.
            if (bmp != null)
                bmp.recycle();
            System.gc();
        }
        return outPath;
    }

    /**
     * Callback type with a single string result; its use is not part of this file.
     */
    public interface StringResultListener {

        void onResult(String result);

    }

}
