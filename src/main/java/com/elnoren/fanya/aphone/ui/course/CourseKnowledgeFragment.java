/*
 * Shows the current course's chapters and opens a chapter when it is tapped. Every resume calls
 * load. In filter mode 0 that runs a background task that updates status through FanyaApi for the
 * current class, then redraws. Any other mode rewrites the chapters' show status locally and
 * redraws at once. Chapters come from the shared AppConfig.currentCourse rather than from the load
 * result, so the list shows whatever that state holds when refreshChapters runs.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.common.BaseAsyncFragment;
import com.android.common.utils.LogUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.fanya.common.model.KnowledgeShowStatus;

public class CourseKnowledgeFragment extends BaseAsyncFragment implements AdapterView.OnItemClickListener {
    public static String courseKey;

    /* UI */
    private ListView listView;

    /* Data */
    private CourseDownloadAdapter adapter;

    /**
     * 0 loads from the server; 1 marks every chapter OPEN and 2 marks every chapter LOCK before
     * redrawing; any other value only redraws.
     */
    private int filterMode = 0;

    /**
     * The first load calls the base load() with no arguments, and every later load calls
     * load(false).
     */
    private boolean firstLoad = true;

    /**
     * When true, each refresh scrolls the list to the adapter's selected index.
     */
    private boolean scrollToSelected = true;

    @Override
    protected void onLoadResult(Object t) {
        ApiResult result = (ApiResult) t;
        // The result is not inspected; the redraw reads shared AppConfig state instead.
        onDataLoaded(result);
    }

    @Override
    protected Object loadInBackground() {
        return fetchData();
    }

    /* Logic */
    protected void onDataLoaded(ApiResult result) {
        refreshChapters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_course_knowledge, null);

        listView = (ListView) contentView.findViewById(R.id.listView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        load();
    }

    protected ApiResult fetchData() {
        // up to three attempts
        for (int i = 0; i < 3; i++) {
            try {
                FanyaApi.updateStatus(getActivity(), AppConfig.currentClazz);
                // Leaves the loop on the first call that returns without throwing; each failure is
                // only logged before the next try.
                break;
            } catch (Exception e) {
                LogUtils.error("updateStatus error!", e);
            }
        }
        // An empty result is returned whether or not any attempt succeeded, so callers cannot tell
        // from it.
        return new ApiResult();
    }

    private void refreshChapters() {
        // Nothing is drawn until a current course exists.
        if (AppConfig.currentCourse == null) {
            return;
        }

        if (getActivity() instanceof CourseKnowledgeActivity) {
            CourseKnowledgeActivity activity = (CourseKnowledgeActivity) getActivity();
            activity.updateUnfinishedTip();
        }

        // The adapter is created once, over the chapter list that is current at that time. Later
        // refreshes only notify it and never rebuild it over a replaced list.
        if (adapter == null) {
            adapter = new CourseDownloadAdapter(getActivity(), AppConfig.currentCourse.chapterList);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        if (scrollToSelected) {
            int index = adapter.getSelectedIndex();
            listView.setSelection(index);
        }
    }

    @Override
    protected void load() {
        if (filterMode == 0) {
            if (firstLoad) {
                super.load();
                firstLoad = false;
            } else {
                super.load(false);
            }
        } else {
            // Assumes AppConfig.currentCourse is set; unlike refreshChapters, this path does not
            // check it.
            if (AppConfig.currentCourse.chapterList != null) {
                for (Knowledge knowledge : AppConfig.currentCourse.chapterList) {
                    if (filterMode == 1) {
                        knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
                    } else if (filterMode == 2) {
                        knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
                    }
                }
            }
            refreshChapters();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a load task runs and on part headers (layer 1).
        if (loadTask != null && loadTask.isRunning()) {
            return;
        }
        Knowledge item = (Knowledge) listView.getItemAtPosition(position);
        if (item.layer == 1) {
            return;
        }
        // A locked chapter shows a notice dialog, registered with PopupManager, instead of
        // opening. Others start KnowledgePagerActivity with no extras, so the intent does not say
        // which chapter was tapped.
        if (item.getShowStatus() == KnowledgeShowStatus.LOCK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("老师暂时未开放该章节");
            builder.setPositiveButton("确定", null);
            AlertDialog dialog = builder.show();
            PopupManager.getInstance().register(dialog);
        } else {
            startActivity(new Intent(getActivity(), KnowledgePagerActivity.class));
        }
    }

}
