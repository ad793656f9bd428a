/*
 * Screen for reordering and deleting contact groups. Each resume refills the group list from
 * ContactManager.getGroups. Dragging moves an item within that list, and tapping toggles it in
 * selectedGroups, which the adapter shares for drawing checks. The right button passes the current
 * order to sortGroups, and the delete button passes the selection to confirmDeleteGroups; both
 * callbacks close the activity when they finish. The adapter and groups list are built in
 * onActivityCreated, and onResume relies on that having run first.
 */
package com.elnoren.mobile.contacts.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.jiaxingshilib.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组
 */

public class GroupSortFragment extends BaseFragment2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DropListener {
    private static final int REQUEST_CODE = 0x00000296;
    private Button leftButton;
    private Button rightButton;
    private DragSortListView listView;

    private TextView titleView;
    private PersonGroupAdapter adapter;
    private List<PersonGroup> groups;
    /**
     * Package-private so that the delete and sort callbacks can show and hide it; it is looked up
     * by the same id as waitView.
     */
    View loadingView;
    private ContactManager groupManager;
    private View waitView;
    private View rootView;
    /**
     * The same list instance is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<PersonGroup> selectedGroups = new ArrayList<>();

    private TextView moveView;
    private TextView deleteView;
    private View editContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note_sort, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps groups by reference, so later edits to groups only need
        // notifyDataSetChanged.
        groupManager = new ContactManager(activity);
        groups = new ArrayList<>();
        adapter = new PersonGroupAdapter(groups, activity);
        adapter.setCheckable(true);
        adapter.setSelectedGroups(selectedGroups);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the groups on each resume, which replaces any dragged order not yet passed to
        // sortGroups; selectedGroups is kept as it is.
        groups.clear();
        groups.addAll(ContactManager.getGroups());
        adapter.notifyDataSetChanged();
    }

    /**
     * init views
     */
    private void initViews(View rootView) {
        listView = (DragSortListView) rootView.findViewById(R.id.listView);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.grouplist_PresstoMoveFinish));
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        waitView = rootView.findViewById(R.id.vsWait);

        editContainer = rootView.findViewById(R.id.edit_container);
        editContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.line).setVisibility(View.GONE);
        moveView = (TextView) rootView.findViewById(R.id.tvMove);
        // The move action is hidden, so only delete is offered on this screen.
        moveView.setVisibility(View.GONE);
        deleteView = (TextView) rootView.findViewById(R.id.tvDelete);
        loadingView = rootView.findViewById(R.id.vsWait);

        titleView.setText(getString(R.string.grouplist_PresstoMove));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
        // Sets the delete button's initial look, since nothing is selected yet.
        refreshButtons();
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            activity.finish();
        } else if (view == rightButton) {
            moveGroups(groups);
        } else if (view == moveView) {

        } else if (view == deleteView) {
            deleteSelectedGroups();
        }
    }

    private void deleteSelectedGroups() {
        // Hands the current selection to the manager; DeleteGroupsCallback shows loading and
        // closes the activity when the task ends.
        groupManager.confirmDeleteGroups("", selectedGroups, new DeleteGroupsCallback(this));
    }

    // 对分组重新排序
    private void moveGroups(List<PersonGroup> groups) {
        groupManager.sortGroups(groups, new SortGroupsCallback(this));
    }

    @Override
    public void drop(int from, int to) {
        // Dropping an item where it started changes nothing, so the adapter is not notified.
        if (from == to) {
            return;
        }
        // Remove-then-insert moves the item: moving from 0 to 2 in [A, B, C] gives [B, C, A],
        // because index 2 is counted after A has been removed.
        PersonGroup item = groups.remove(from);
        groups.add(to, item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PersonGroup personGroup = (PersonGroup) listView.getItemAtPosition(position);
        toggleGroupSelection(personGroup);
    }

    private void toggleGroupSelection(PersonGroup personGroup) {
        boolean selected = false;
        // Membership is decided by group id, so a different object for the same group still counts
        // as selected.
        for (int i = 0; i < selectedGroups.size(); i++) {
            PersonGroup other = selectedGroups.get(i);
            if (personGroup.getId() == other.getId()) {
                selected = true;
                break;
            }
        }
        if (selected) {
            selectedGroups.remove(personGroup);
        } else {
            selectedGroups.add(personGroup);
        }
        // Redraws the checks and then updates the delete button for the new selection.
        adapter.notifyDataSetChanged();
        refreshButtons();
    }


    /**
     * With at least one group selected, delete becomes clickable on a blue bar with white text;
     * with none, it is not clickable and shows blue text on a light grey bar.
     */
    private void refreshButtons() {

        // 有选择
        if (null != selectedGroups && !selectedGroups.isEmpty()) {
            deleteView.setClickable(true);
            editContainer.setBackgroundColor(getResources().getColor(R.color.normal_blue));
            deleteView
                    .setTextColor(getResources().getColor(com.fanzhou.bookstore.R.color.white));
        } else {
            // 无选择
            deleteView.setClickable(false);
            editContainer.setBackgroundColor(Color.rgb(0xf9, 0xf9, 0xf9));
            deleteView.setTextColor(getResources().getColor(R.color.normal_blue));
        }
    }

}
