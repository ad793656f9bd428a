/*
 * Loads a class's member list over HTTP and shows it as a checkable list whose ticks come from
 * selectedItems, not from the ListView's own choice state. Selections arrive in the arguments, are
 * edited by toggle, and leave through the activity result when confirm is pressed; cancel drops
 * them. The student list only fills the rows, so selected students from other classes stay in
 * selectedItems untouched. Loading starts in onViewCreated and is cancelled in onDestroyView.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.HttpUtil;
import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of one class ("clazzid"), to pick single students from for
 * {@link ClazzSelectFragment}: it gets the selection so far ("selectedItems" students,
 * "selectedClazzItems" whole classes) and hands the changed selection back with
 * {@link ClazzSelectFragment#RESULT_SELECTED}. Choosing single students of a class replaces the
 * choice of the whole class.
 */
public class ClazzStudentFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Used both to build the members URL and to drop this class from selectedClazzes once a single
     * student is toggled.
     */
    private String clazzId;
    /**
     * Replaced by the argument list when one is given; students are matched against it by uid, not
     * by object identity.
     */
    private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>();
    private ArrayList<Clazz> selectedClazzes = new ArrayList<Clazz>();
    /**
     * Backs the adapter and is refilled in place only by onStudentsLoaded, so the adapter keeps
     * seeing the same list.
     */
    private final List<ContactPersonInfo> students = new ArrayList<ContactPersonInfo>();
    private ArrayAdapter<ContactPersonInfo> adapter;
    private ListView listView;
    private View progressView;
    private Button confirmButton;
    private Button cancelButton;
    private LoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sel_clazz_receiver, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        clazzId = args.getString("clazzid");
        ArrayList<ContactPersonInfo> persons = args.getParcelableArrayList("selectedItems");
        if (persons != null) {
            selectedItems = persons;
        }
        ArrayList<Clazz> clazzes = args.getParcelableArrayList("selectedClazzItems");
        if (clazzes != null) {
            selectedClazzes = clazzes;
        }
        ((TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle)).setText("选择学生");
        listView = (ListView) view.findViewById(R.id.listView);
        // CHOICE_MODE_NONE keeps ListView from tracking checks itself. getView sets each row's
        // checked state from selectedItems, so ticks survive row recycling and reflect the
        // selections passed in.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<ContactPersonInfo>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, students) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The multiple-choice layout makes each row a CheckedTextView; the default text
                // from toString is overwritten with the name.
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                ContactPersonInfo student = getItem(position);
                row.setText(student.getName());
                row.setChecked(isSelected(student));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The instanceof check skips any position whose item is not a student.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ContactPersonInfo) {
                    toggle((ContactPersonInfo) item);
                }
            }
        });
        progressView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        view.findViewById(R.id.ivLoad).setVisibility(View.GONE);
        confirmButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        cancelButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Shows the count of the passed-in selection before any student is loaded.
        updateConfirmText();
        progressView.setVisibility(View.VISIBLE);
        loadTask = new LoadTask();
        // The members URL is used as a format string with the class id as its one argument.
        loadTask.execute(String.format(ApiUrls.getClazzMembersUrl(), clazzId));
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // cancel(true) keeps onPostExecute from running for a cancelled task, so a late load
            // can't touch a destroyed view.
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Linear search by uid; TextUtils.equals makes two null uids count as the same student.
     */
    boolean isSelected(ContactPersonInfo student) {
        for (ContactPersonInfo p : selectedItems) {
            if (TextUtils.equals(p.getUid(), student.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the student's uid, or adds the student when none was found, so
     * duplicates of one uid all go on the first untick. Example: selected uids [a, b]; toggling b
     * gives [a], then toggling c gives [a, c].
     */
    void toggle(ContactPersonInfo student) {
        boolean removed = false;
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(selectedItems.get(i).getUid(), student.getUid())) {
                selectedItems.remove(i);
                removed = true;
            }
        }
        if (!removed) {
            selectedItems.add(student);
        }
        // Single students of this class stand for it now, not the whole class.
        for (int i = selectedClazzes.size() - 1; i >= 0; i--) {
            // Runs on every toggle, adding or removing, so even unticking the only student of this
            // class leaves the whole class unselected.
            if (TextUtils.equals(selectedClazzes.get(i).id, clazzId)) {
                selectedClazzes.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    private void updateConfirmText() {
        // Counts whole classes and single students together; for example, 1 class and 3 students
        // show 4.
        confirmButton.setText("确定(" + (selectedClazzes.size() + selectedItems.size()) + ")");
    }

    @Override
    public void onClick(View v) {
        // Both lists go back even if unchanged; the caller tells this result apart by the
        // RESULT_SELECTED code.
        if (v == confirmButton) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedItems", selectedItems);
            data.putParcelableArrayListExtra("selectedClazzItems", selectedClazzes);
            getActivity().setResult(ClazzSelectFragment.RESULT_SELECTED, data);
            getActivity().finish();
        } else if (v == cancelButton) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * A null list means the load failed (empty body, bad JSON or a status other than 1): the title
     * changes to a failure text and the rows stay as they were. An empty list counts as success
     * and clears the rows.
     */
    void onStudentsLoaded(List<ContactPersonInfo> loaded) {
        progressView.setVisibility(View.GONE);
        if (loaded == null) {
            ((TextView) getView().findViewById(io.vov.vitamio.R.id.tvTitle)).setText("选择学生（加载失败）");
            return;
        }
        students.clear();
        students.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    private final class LoadTask extends AsyncTask<String, Void, List<ContactPersonInfo>> {
        @Override
        protected List<ContactPersonInfo> doInBackground(String... urls) {
            // A null or empty body counts as failure.
            String body = HttpUtil.get(urls[0], null);
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(body);
                // Only status 1 counts as success; a missing data array then gives an empty list,
                // not a failure.
                if (json.optInt("status") != 1) {
                    return null;
                }
                JSONArray data = json.optJSONArray("data");
                List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
                // Entries that are not objects are skipped, and missing fields become empty
                // strings through optString.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ContactPersonInfo p = new ContactPersonInfo();
                    p.setUid(item.optString("uid"));
                    p.setPuid(item.optString("puid"));
                    p.setName(item.optString("name"));
                    p.setFid(item.optString("fid"));
                    list.add(p);
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ContactPersonInfo> loaded) {
            // The fragment may have been detached or its view destroyed while loading; the result
            // is then dropped.
            if (isAdded() && getView() != null) {
                onStudentsLoaded(loaded);
            }
        }
    }
}
