/*
 * onCreateView builds a list and an empty-text view in code. onActivityCreated then builds the
 * job-students URL from the arguments and starts LoadTask. LoadTask fetches and parses the JSON
 * off the main thread, and onStudentsLoaded fills the list and reports the total to the host
 * HomeworkStudentsActivity. The empty view doubles as the loading and error message, and the host
 * must be that activity.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.HttpUtil;
import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.aphone.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of {@link HomeworkStudentsActivity}: the students of a class who have finished (the
 * "finished" argument) or not yet finished a task ("jobid") of a chapter ("knowledgeid"); the
 * count goes to the activity's tab.
 */
public class HomeworkStudentsFragment extends BaseFragment2 {

    /** A student in the list. */
    static final class StudentRow {
        String uid;
        String name;
        /**
         * Shown in the status column; it is empty when the item has no "time".
         */
        String time;
    }

    private final List<StudentRow> students = new ArrayList<StudentRow>();
    private StudentsAdapter adapter;
    private TextView emptyView;
    /**
     * Decides both the URL flag and which count of the activity is set.
     */
    private boolean finished;
    private LoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A FrameLayout, so the empty text sits over the list area.
        ViewGroup root = new android.widget.FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        adapter = new StudentsAdapter(inflater);
        listView.setAdapter(adapter);
        emptyView = new TextView(getActivity());
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        // The ListView shows emptyView only while the adapter has no rows, so messages put on it
        // are hidden once students are listed.
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, every string is null and finished is false, so the URL is still
        // formatted, with "null" in the id places and 0 for the flag.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        finished = args.getBoolean("finished");
        // The order of the arguments is courseid, clazzid, knowledgeid, jobid, then 1 for finished
        // or 0 for not finished.
        String url = String.format(ApiUrls.getJobStudentsUrl(), args.getString("courseid"),
                args.getString("clazzid"), args.getString("knowledgeid"), args.getString("jobid"),
                finished ? 1 : 0);
        emptyView.setText(getString(R.string.something_xuexitong_loaddingandwait));
        loadTask = new LoadTask();
        loadTask.execute(url);
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    void onStudentsLoaded(List<StudentRow> rows, int total) {
        if (rows == null) {
            emptyView.setText(getString(R.string.loading_failed));
            return;
        }
        students.clear();
        students.addAll(rows);
        adapter.notifyDataSetChanged();
        // Cleared so an empty result shows a blank area instead of the loading text.
        emptyView.setText("");
        // The cast fails if the fragment is hosted by any other activity.
        HomeworkStudentsActivity activity = (HomeworkStudentsActivity) getActivity();
        if (finished) {
            activity.setDoneCount(total);
        } else {
            activity.setUndoneCount(total);
        }
    }

    private final class LoadTask extends AsyncTask<String, Void, List<StudentRow>> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work.
         */
        private int total;

        @Override
        protected List<StudentRow> doInBackground(String... urls) {
            String body = HttpUtil.get(urls[0], null);
            // An empty or missing body counts as a failure, so the error text is shown.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(body);
                // A missing status reads as 0, so only an explicit 1 is accepted.
                if (json.optInt("status") != 1) {
                    return null;
                }
                JSONArray data = json.optJSONArray("data");
                List<StudentRow> rows = new ArrayList<StudentRow>();
                // A missing data array gives an empty list, which is not a failure; entries that
                // are not objects are skipped.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    StudentRow row = new StudentRow();
                    row.uid = item.optString("uid");
                    row.name = item.optString("name");
                    row.time = item.optString("time", "");
                    rows.add(row);
                }
                // The server's total is used when present; otherwise the row count is used, for
                // example 3 rows with no "total" gives 3.
                total = json.optInt("total", rows.size());
                return rows;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StudentRow> rows) {
            // Skipped when the fragment is detached, so the activity cast and the views are not
            // touched.
            if (isAdded()) {
                onStudentsLoaded(rows, total);
            }
        }
    }

    private final class StudentsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        StudentsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public StudentRow getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every field is set again below.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.item_student_chapter, parent, false);
            // The number column is 1-based: position 0 shows "1".
            StudentRow row = getItem(position);
            ((TextView) view.findViewById(R.id.tv_index)).setText(String.valueOf(position + 1));
            ((TextView) view.findViewById(R.id.tv_title)).setText(row.name);
            ((TextView) view.findViewById(R.id.tv_status)).setText(row.time);
            return view;
        }
    }
}
