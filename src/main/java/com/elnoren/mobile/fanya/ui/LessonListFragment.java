/*
 * Shows the teaching plans (TeachClass items) of the course passed in the arguments, in a
 * swipeable list with an add button in its footer. Each resume reloads the list through a
 * LoaderManager loader whose background step calls FanyaApi; the callbacks then replace the rows
 * and refresh the adapter. The adapter's swipe actions either open a web editor or ask for
 * confirmation and run a second loader that deletes the lesson. mDeleteLesson carries the chosen
 * lesson from the dialog to the background call and then to the list update. Row taps, add and
 * edit all open web pages through AphoneSession.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.TeachClass;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class LessonListFragment extends BaseFragment2 implements TeachClassAdapter.OnTeachClassActionListener {

    /**
     * Values of the "toolBar" argument read in initViews. MODE_2 hides the title bar; any other
     * value, including a missing key (read as 0), shows it.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    /**
     * The list load and a delete have distinct ids, so both can be registered in the LoaderManager
     * at the same time without one replacing the other.
     */
    private static final int LESSON_LIST_LOADER_ID = 0x8031;
    private static final int DELETE_LESSON_LOADER_ID = 0x8032;
    private Activity activity;
    private View titleBar;
    private Button btnLeft;
    private TextView tvTitle;
    private Button btnRight;
    private Button btnRight2;
    private View loadingView;
    private Course course;
    /**
     * Backing list shared with lessonAdapter. It is changed in place (clear, addAll, remove), so
     * the adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<TeachClass> lessons = new ArrayList<TeachClass>();
    private TeachClassAdapter lessonAdapter;
    private SwipeListView lvLesson;
    private View footerView;
    /**
     * Lesson chosen for deletion. deleteLesson sets it, the background delete call reads it, and
     * it is read again when the result arrives, so only the most recent delete is tracked.
     */
    private TeachClass mDeleteLesson;

    public static LessonListFragment newInstance(Bundle args) {
        LessonListFragment lessonListFragment = new LessonListFragment();
        lessonListFragment.setArguments(args);
        return lessonListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every Context use and every web page launch in this fragment goes through this stored
        // activity.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the view, so no UI is built.
        if (container == null) {
            return null;
        }

        Bundle args = getArguments();
        if (args != null) {
            course = args.getParcelable("course");
        }

        // Every URL built here needs course, so without it the fragment shows a short message and
        // leaves by back press instead of building views.
        if (course == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }

        View contentView = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        // The footer holding the add button is inflated before initViews because initViews adds it
        // to the list. It stays hidden until a list load returns data.
        footerView = inflater.inflate(com.elnoren.fanya.aphone.R.layout.teacher_course_detail_footer, null);
        ((TextView) footerView.findViewById(com.elnoren.fanya.aphone.R.id.add_lesson)).setOnClickListener(new LessonActionClickListener());
        initViews(contentView);
        footerView.setVisibility(View.GONE);
        return contentView;
    }

    private void initViews(View contentView) {
        titleBar = findView(contentView, com.fanzhou.core.R.id.viewTitleBar);
        // One listener class is used for all title bar controls, but its onClick only acts on
        // btnLeft and add_lesson ids. Taps on the bar itself, btnRight or btnRight2 therefore do
        // nothing.
        titleBar.setOnClickListener(new LessonActionClickListener());

        btnLeft = (Button) contentView.findViewById(com.fanzhou.core.R.id.btnLeft);
        btnLeft.setOnClickListener(new LessonActionClickListener());
        tvTitle = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        tvTitle.setText("教案");

        btnRight = (Button) contentView.findViewById(com.fanzhou.core.R.id.btnRight);
        btnRight.setOnClickListener(new LessonActionClickListener());
        btnRight.setCompoundDrawablesWithIntrinsicBounds(
                null, null, getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left), null);
        btnRight.setVisibility(View.GONE);

        btnRight2 = (Button) contentView.findViewById(com.fanzhou.core.R.id.btnRight2);
        btnRight2.setOnClickListener(new LessonActionClickListener());
        btnRight2.setVisibility(View.GONE);

        lvLesson = (SwipeListView) contentView.findViewById(R.id.lvLesson);
        // Rows swipe to the left to reveal the adapter's actions; a long press does not open them.
        lvLesson.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        lvLesson.setSwipeOpenOnLongPress(false);
        // The footer is added before setAdapter, which older Android ListView versions require for
        // footers.
        lvLesson.addFooterView(footerView);

        lvLesson.setOnItemClickListener(new LessonItemClickListener2(this));

        lessonAdapter = new TeachClassAdapter(activity, lessons);
        lessonAdapter.setActionListener(this);
        lvLesson.setAdapter(lessonAdapter);

        loadingView = contentView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingView.setVisibility(View.VISIBLE);

        // With no arguments at all, the title bar keeps the visibility set in the layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int from = bundle.getInt("toolBar");
            if (from == MODE_2) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so changes made in the web add or edit pages appear
        // when the user comes back.
        loadLessons();
    }

    /**
     * Opens a lesson's page in the AphoneSession web viewer. teachClass.url must already carry a
     * query string, since the parameters are appended with "&": "…?id=7" becomes
     * "…?id=7&uid=U&courseId=C&st=<current millis>". A null lesson, as the footer row gives, does
     * nothing.
     */
    void openLessonUrl(TeachClass teachClass) {
        if (teachClass != null) {
            AphoneSession session = AphoneSession.getInstance();
            String uid = AvatarUrlBuilder.getUid(activity);
            long st = System.currentTimeMillis();
            String url = teachClass.url + "&uid=" + uid + "&courseId=" + course.id + "&st=" + st;
            session.openWebPage(activity, (String) null, 2, url);
        }
    }

    private void loadLessons() {
        loadingView.setVisibility(View.VISIBLE);

        // Destroying the loader first makes initLoader create a new one; otherwise initLoader
        // would reuse an existing loader with this id and its old arguments.
        getLoaderManager().destroyLoader(LESSON_LIST_LOADER_ID);
        Bundle args = new Bundle();
        String uid = AvatarUrlBuilder.getUid(activity);
        // The list URL template is filled with the uid first, then the course id.
        args.putString("apiUrl", String.format(ApiUrls.getTeachClassListUrl(), uid, course.id));
        getLoaderManager().initLoader(LESSON_LIST_LOADER_ID, args, new LessonListCallbacks());
    }

    @Override
    public void onDelete(TeachClass model) {
        // The swiped row is closed before the dialog appears, so the list is back to its normal
        // state whatever the user picks.
        lvLesson.closeOpenedItems();
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("确认删除此课件？");
        confirmDialog.setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button, new DeleteLessonConfirmListener(this, model));
        confirmDialog.setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        confirmDialog.show();
    }

    @Override
    public void onEdit(TeachClass model) {
        AphoneSession session = AphoneSession.getInstance();
        User user = AvatarUrlBuilder.getUser(activity);
        // The edit URL is filled in order with course id, user id, lesson id and school id.
        // openAddLesson uses the same template with an empty lesson id.
        String url = String.format(ApiUrls.getTeachClassEditUrl(), course.id, user.userid, model.id, user.schoolid);
        session.openWebPage(activity, "", 2, url);
        lvLesson.closeOpenedItems();
    }

    void deleteLesson(TeachClass teachClass) {
        loadingView.setVisibility(View.VISIBLE);

        // Any earlier delete loader is dropped so initLoader builds a new one for this lesson.
        getLoaderManager().destroyLoader(DELETE_LESSON_LOADER_ID);
        Bundle args = new Bundle();
        // This must be set before initLoader, because the background step reads the lesson from
        // this field, not from the bundle.
        mDeleteLesson = teachClass;
        args.putString("apiUrl", String.format(ApiUrls.getTeachClassDeleteUrl(), teachClass.id));
        getLoaderManager().initLoader(DELETE_LESSON_LOADER_ID, args, new DeleteLessonCallbacks());
    }

    private void openAddLesson() {
        AphoneSession session = AphoneSession.getInstance();
        User user = AvatarUrlBuilder.getUser(activity);
        String url = String.format(ApiUrls.getTeachClassEditUrl(), course.id, user.userid, "", user.schoolid);
        session.openWebPage(activity, "", 2, url);
    }

    @Override
    public void goBack() {
        FragmentManager fm = getFragmentManager();
        // Pops the back stack when it has entries; otherwise the hosting activity is closed.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    private final class LessonActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.fanzhou.core.R.id.btnLeft) {
                goBack();
            } else if (id == com.elnoren.fanya.aphone.R.id.add_lesson) {
                if (!ClickUtils.isFastDoubleClick()) {
                    openAddLesson();
                }
            }
        }

    }

    /**
     * Background step of the list loader. It fetches the TeachClass list for the current uid
     * through FanyaApi and stores it as the Result data for onLoadFinished.
     */
    public class LessonListLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            String uid = AvatarUrlBuilder.getUid(activity);
            TDataListOld<TeachClass> lessons = FanyaApi.getTeachClasses(activity, uid);
            result.setData(lessons);
        }

    }

    private final class LessonListCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new LessonListLoadingListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            TDataListOld<TeachClass> data = (TDataListOld<TeachClass>) result.getData();
            loadingView.setVisibility(View.GONE);
            // A null list only hides the spinner: the footer stays hidden and the rows are
            // unchanged.
            if (data != null) {
                footerView.setVisibility(View.VISIBLE);
                // On success the rows are replaced entirely, not merged. On failure the old rows
                // stay and the server's message is shown as a toast.
                if (data.isResult()) {
                    lessons.clear();
                    lessons.addAll(data.getData());
                    lessonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showText(activity, data.getMsg());
                }
            }

            // The finished loader is destroyed, so none stays registered between reloads.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

    }

    /**
     * Background step of the delete loader. It uses the id of mDeleteLesson, set in deleteLesson,
     * and stores the ApiResult for onLessonDeleted.
     */
    public class DeleteLessonLoadingListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            ApiResult apiResult = FanyaApi.deleteTeachClass(activity, mDeleteLesson.id);
            result.setData(apiResult);
        }

    }

    private final class DeleteLessonCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new DeleteLessonLoadingListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onLessonDeleted(loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * On success the lesson is removed from the local list instead of reloading. On failure
         * the row stays and the server message appears as a toast.
         */
        public void onLessonDeleted(Loader<Result> loader, Result result) {
            ApiResult apiResult = (ApiResult) result.getData();
            loadingView.setVisibility(View.GONE);

            if (apiResult.success) {
                // The lesson is removed by TeachClass equality, so mDeleteLesson must be the same
                // instance as, or equal to, an element of lessons.
                lessons.remove(mDeleteLesson);
                lessonAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showText(activity, apiResult.message);
            }

            getLoaderManager().destroyLoader(loader.getId());
        }

    }

}
