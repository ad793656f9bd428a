/*
 * Shows the lessons of one course in a swipe list and lets the user add, edit and delete them. The
 * course comes from the fragment arguments, and every resume reloads the list through a DataLoader
 * under LOADER_LESSON_LIST. Deleting first asks for confirmation, then runs through a second
 * loader id. The lesson being deleted is kept in currentLesson, which is shared by deleteLesson,
 * the background delete call and the result handler that removes it from the list. Opening,
 * editing and adding a lesson all pass a formatted URL to the shared AphoneSession instead of
 * showing another view in this fragment.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.fanya.common.model.User;
import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class TeachLessonListFragment extends BaseFragment2
        implements LessonListAdapter.OnLessonActionListener {

    /**
     * The "toolBar" argument is compared with MODE_EDIT: MODE_EDIT hides the title bar, and any
     * other value, MODE_LIST included, shows it.
     */
    public static final int MODE_LIST = 0x01;
    public static final int MODE_EDIT = 0x02;

    /**
     * Each loader id is destroyed before initLoader is called again, so every request builds a new
     * loader with its own arguments.
     */
    private static final int LOADER_LESSON_LIST = 0x8031;
    private static final int LOADER_DELETE_LESSON = 0x8032;

    private Activity activity;
    private View titleBar;
    private Button btnLeft;
    private TextView tvTitle;
    private Button btnRight, btnRight2;
    private SwipeListView lvLesson;
    private View loadingView;
    private View footerView;

    /**
     * The adapter is given this same list and it is only ever changed in place (clear, addAll,
     * remove), so notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Lesson> lessons;
    private Course course;
    private LessonListAdapter adapter;

    /**
     * Set by deleteLesson before the delete loader starts, then read by the background call and by
     * the result handler; starting a second delete replaces it.
     */
    private Lesson currentLesson;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are passed in through newInstance instead.
     */
    public TeachLessonListFragment() {
        lessons = new ArrayList<Lesson>();
    }

    public static TeachLessonListFragment newInstance(Bundle bundle) {
        TeachLessonListFragment fragment = new TeachLessonListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container no view is created, and none of the fields set in initViews get a
        // value.
        if (container == null) {
            return null;
        }

        Bundle args = getArguments();
        if (args != null) {
            this.course = args.getParcelable("course");
        }
        // Every later request uses course.id, so without a course the fragment shows a toast,
        // backs out and returns no view.
        if (this.course == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        // The add-lesson button lives in this footer row, which is attached below the list in
        // initViews.
        footerView = inflater.inflate(R.layout.teacher_course_detail_footer, null);
        ((TextView) footerView.findViewById(R.id.add_lesson)).setOnClickListener(new ToolbarClickListener());
        initViews(view);
        // The footer stays hidden until the first lesson-list response arrives.
        footerView.setVisibility(View.GONE);
        return view;
    }

    private void initViews(View contentView) {
        titleBar = findView(contentView, R.id.viewTitleBar);
        titleBar.setOnClickListener(new ToolbarClickListener());
        btnLeft = (Button) contentView.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new ToolbarClickListener());

        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("教案");
        btnRight = (Button) contentView.findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new ToolbarClickListener());
        Drawable dRefresh = getResources().getDrawable(R.drawable.home_menu_left);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(null, null, dRefresh, null);
        btnRight.setVisibility(View.GONE);

        btnRight2 = (Button) contentView.findViewById(R.id.btnRight2);
        btnRight2.setOnClickListener(new ToolbarClickListener());
        btnRight2.setVisibility(View.GONE);

        lvLesson = (SwipeListView) contentView.findViewById(R.id.lvLesson);
        lvLesson.setMode(SwipeListView.MODE_SWIPE);
        lvLesson.setPullRefreshEnabled(false);
        lvLesson.addFooterView(footerView);
        lvLesson.setOnItemClickListener(new LessonItemClickListener(this));
        adapter = new LessonListAdapter(activity, lessons);
        adapter.setOnLessonActionListener(this);
        lvLesson.setAdapter(adapter);

        loadingView = contentView.findViewById(R.id.viewLoading);
        // The loading view is shown right away, because onResume starts the first load.
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is missing, and 0 is not MODE_EDIT, so the title bar
            // shows; when there are no arguments at all the layout's own visibility is kept.
            int toolBarMode = args.getInt("toolBar");
            if (toolBarMode != TeachLessonListFragment.MODE_EDIT) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment, for example after a lesson was edited in an opened page,
        // fetches the list again.
        loadLessons();
    }

    void openLesson(Lesson lesson) {
        if (lesson == null) {
            return;
        }
        AphoneSession session = AphoneSession.getInstance();
        String url = lesson.url;
        // Unlike the other openUrl calls, which pass an empty string, this one passes a null
        // title.
        session.openUrl((Context) activity, (String) null, 2, url);
    }

    private void loadLessons() {
        loadingView.setVisibility(View.VISIBLE);
        // Destroying the loader before initLoader forces a fresh load; otherwise initLoader would
        // reuse the existing loader and its old result.
        getLoaderManager().destroyLoader(LOADER_LESSON_LIST);
        Bundle args = new Bundle();
        String uid = AvatarUrlBuilder.getUserId(activity);
        String apiUrl = String.format(ApiUrls.getLessonListUrl(), uid, course.id);
        args.putString("apiUrl", apiUrl);
        getLoaderManager().initLoader(LOADER_LESSON_LIST, args, new LessonListLoaderCallbacks());
    }

    @Override
    public void onDeleteLesson(Lesson lesson) {
        // Any swiped-open row is closed before the dialog is shown.
        lvLesson.closeOpenedItems();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("确认删除此教案？").setPositiveButton(R.string.dialog_confirm_button, new DeleteConfirmListener(this, lesson))
                .setNegativeButton(R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    @Override
    public void onLessonDetail(Lesson lesson) {
        AphoneSession session = AphoneSession.getInstance();
        User user = AvatarUrlBuilder.getCurrentUser(activity);
        // The placeholders are filled in this order: course id, user id, school id, lesson id.
        String url = String.format(
                ApiUrls.getLessonEditUrl(),
                course.id,
                user.userid,
                user.schoolid,
                lesson.id
        );
        session.openUrl((Context) activity, "", 2, url);
        lvLesson.closeOpenedItems();
    }

    void deleteLesson(Lesson lesson) {
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().destroyLoader(LOADER_DELETE_LESSON);
        Bundle args = new Bundle();
        // currentLesson must be set before initLoader, because the background listener reads it to
        // know which lesson to delete.
        currentLesson = lesson;
        args.putString("apiUrl", String.format(ApiUrls.getDeleteLessonUrl(), lesson.id));
        getLoaderManager().initLoader(LOADER_DELETE_LESSON, args, new DeleteLessonLoaderCallbacks());
    }

    private void openAddLesson() {
        AphoneSession session = AphoneSession.getInstance();
        User user = AvatarUrlBuilder.getCurrentUser(activity);
        // This is the same edit URL as in onLessonDetail, with the lesson id slot filled with an
        // empty string.
        String url = String.format(ApiUrls.getLessonEditUrl(), course.id, user.userid, user.schoolid, "");
        session.openUrl((Context) activity, "", 2, url);
    }

    @Override
    public void goBack() {
        FragmentManager fm = getFragmentManager();
        // When nothing is on the back stack, the fragment is the first screen of its activity, so
        // going back finishes the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    private final class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.add_lesson) {
                // Repeated fast taps are dropped, so the add page is opened only once.
                if (!ClickUtils.isFastDoubleClick()) {
                    openAddLesson();
                }
            } else if (id == R.id.btnLeft) {
                goBack();
            }
        }
    }

    public class LessonListLoadingListener implements
            DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // The value set here is read back in handleLessonListResult as a TDataListOld of
            // Lesson.
            TDataListOld<Lesson> l = FanyaApi.getLessonList(activity);
            result.setData(l);
        }

    }

    public class DeleteLessonLoadingListener implements
            DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // The lesson id comes from the shared currentLesson, not from the loader arguments.
            ApiResult an = FanyaApi.deleteLesson(activity, currentLesson.id);
            result.setData(an);
        }
    }

    private final class LessonListLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new LessonListLoadingListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleLessonListResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleLessonListResult(Loader<Result> loader,
                                           Result result) {
            @SuppressWarnings("unchecked")
            TDataListOld<Lesson> tdl = (TDataListOld<Lesson>) result
                    .getData();
            loadingView.setVisibility(View.GONE);
            // When no data came back, only the loading view is hidden: the footer stays hidden and
            // no message is shown.
            if (tdl != null) {
                footerView.setVisibility(View.VISIBLE);
                // On success the list is replaced in place; on failure the server message is shown
                // and the previous rows stay.
                if (tdl.isResult()) {
                    lessons.clear();
                    lessons.addAll(tdl.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(activity, tdl.getMsg());
                }
            }
            // Destroying the finished loader means a later initLoader with the same id creates a
            // new loader instead of delivering this result again.
            getLoaderManager().destroyLoader(loader.getId());
        }

    }

    private final class DeleteLessonLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnLoadingListener(new DeleteLessonLoadingListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleDeleteResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        public void handleDeleteResult(Loader<Result> loader,
                                       Result result) {
            ApiResult an = (ApiResult) result.getData();
            loadingView.setVisibility(View.GONE);
            if (an.success) {
                // List.remove(Object) drops the first element equal to currentLesson, and the
                // adapter is then refreshed.
                lessons.remove(currentLesson);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(activity, an.message);
            }
            // Destroyed for the same reason as the list loader, so the next delete starts a new
            // request.
            getLoaderManager().destroyLoader(loader.getId());
        }
    }
}
