/*
 * Screen for picking classes, along with contacts carried with them. It reads preselected
 * contacts, preselected classes and a selection mode from its arguments, and lists the current
 * course's classes through ClazzAdapter. It shares the selectedClazzes object with that adapter,
 * so toggles show after notifyDataSetChanged. Opening a class starts ClazzStudentFragment in a
 * container activity for a result: RESULT_SELECTED replaces both selections in place, while
 * RESULT_OK is passed up and closes this screen too. The confirm button returns both lists with
 * RESULT_OK.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;

public class ClazzSelectFragment extends BaseFragment2 implements View.OnClickListener, ClazzAdapter.ClazzSelectListener {
    /**
     * Result code meaning the opened class screen only changed the selections; it differs from
     * Activity.RESULT_OK, which makes this screen finish as well.
     */
    public static final int RESULT_SELECTED = 10;
    public static final int REQUEST_SELECT_CLAZZ = 11;

    private Button confirmButton, cancelButton;

    private PullToRefreshAndLoadListView listView;
    private ArrayList<Clazz> clazzList;
    private TextView titleView;
    private View progressView;
    private ImageView loadView;

    /**
     * Starts empty and is replaced only by a non-null argument list, so updateConfirmText can
     * always call size() on it.
     */
    private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<>();
    /**
     * After setupAdapter this same object belongs to the adapter too, so it must be changed in
     * place, never reassigned, or the rows would stop reflecting it.
     */
    private ArrayList<Clazz> selectedClazzes = new ArrayList<>();
    private ClazzAdapter adapter;
    /**
     * Set from the arguments and read by ClazzItemClickListener to choose between toggling and
     * opening a class.
     */
    int selectMode;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sel_clazz_receiver, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are required; the reads below call methods on this Bundle directly.
        Bundle args = getArguments();
        ArrayList<ContactPersonInfo> selectedPersons = args.getParcelableArrayList("selectedItems");
        ArrayList<Clazz> selected = args.getParcelableArrayList("selectedClazzItems");
        selectMode = args.getInt(CommonConstants.KEY_SELECT_MODE);
        if (selectedPersons != null)
            selectedItems = selectedPersons;
        if (selected != null)
            selectedClazzes = selected;

        bindViews(view);
        setupAdapter();
    }

    private void setupAdapter() {
        clazzList = new ArrayList<>();
        if (AppConfig.currentCourse != null && AppConfig.currentCourse.clazzList != null) {
            // Uses the course's own list, not a copy, so the adapter shows exactly what that
            // shared list holds.
            clazzList = AppConfig.currentCourse.clazzList;
        }
        adapter = new ClazzAdapter(clazzList, getActivity());
        adapter.setListener(this);
        adapter.setSelected(selectedClazzes);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText("选择班级");

        listView = (PullToRefreshAndLoadListView) view.findViewById(R.id.listView);
        // Loading more is switched off because every class is already in clazzList.
        listView.setLoadEnabled(false);
        listView.setOnItemClickListener(new ClazzItemClickListener(this));

        progressView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        progressView.setVisibility(View.GONE);
        loadView = (ImageView) view.findViewById(R.id.ivLoad);
        loadView.setOnClickListener(this);

        confirmButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        cancelButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Also runs when the screen comes back from the class screen, so the label reflects any
        // selections changed meanwhile.
        updateConfirmText();
    }

    void openClazz(Clazz clazz) {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // Changes this fragment's own argument Bundle, so clazzid, choiceMode and the current
        // selections stay in getArguments() afterwards, and the selection mode is passed along
        // unchanged.
        Bundle args = getArguments();
        args.putString("clazzid", clazz.id);
        args.putBoolean("choiceMode", true);
        args.putParcelableArrayList("selectedItems", selectedItems);
        args.putParcelableArrayList("selectedClazzItems", selectedClazzes);
        intent.putExtras(args);
        intent.putExtra("fragment", ClazzStudentFragment.class.getName());
        // Started from this fragment, so its result comes back to onActivityResult here.
        startActivityForResult(intent, REQUEST_SELECT_CLAZZ);
    }


    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // Cancel sets no result here and leaves the outcome to the activity's back handling.
            getActivity().onBackPressed();
        } else if (view == confirmButton){
            Intent intent = new Intent();
            // Both lists go back under the same keys this fragment reads from its arguments, so a
            // caller can pass them straight back in.
            intent.putParcelableArrayListExtra("selectedClazzItems", selectedClazzes);
            intent.putParcelableArrayListExtra("selectedItems", selectedItems);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void toggleClazz(Clazz clazz) {
        // Removing inside the for-each loop works only because the method returns right after;
        // continuing the loop would throw ConcurrentModificationException.
        for (Clazz c : selectedClazzes) {
            if (c.id.equals(clazz.id)) {
                selectedClazzes.remove(c);
                return;
            }
        }
        // Appended only when no entry shares its id, so this path never adds a second entry with
        // the same id.
        selectedClazzes.add(clazz);
    }

    @Override
    public void onSelect(Clazz clazz) {
        toggleClazz(clazz);
        adapter.notifyDataSetChanged();
        updateConfirmText();
    }

    private void updateConfirmText() {
        if (confirmButton != null) {
            // With two classes and three contacts selected, the label reads 确定(5).
            confirmButton.setText("确定(" + (selectedClazzes.size() + selectedItems.size()) + ")");
        }
    }

    boolean isClazzSelected(Clazz clazz) {
        for (Clazz c : selectedClazzes) {
            if (clazz.id.equals(c.id)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_CLAZZ) {
            // Copies the returned lists into the existing ones with clear and addAll, so the
            // adapter's reference to selectedClazzes stays valid.
            if (resultCode == RESULT_SELECTED && data != null) {
                ArrayList<ContactPersonInfo> selected = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> clazzSelected = data.getParcelableArrayListExtra("selectedClazzItems");
                if (selected != null) {
                    selectedItems.clear();
                    selectedItems.addAll(selected);
                    selected.clear();
                }
                if (clazzSelected != null) {
                    selectedClazzes.clear();
                    selectedClazzes.addAll(clazzSelected);
                    clazzSelected.clear();
                }
                adapter.notifyDataSetChanged();
                updateConfirmText();
            } else if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }
}
