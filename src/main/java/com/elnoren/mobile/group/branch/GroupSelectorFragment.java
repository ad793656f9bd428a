/*
 * Lets a logged-in user browse the group tree from its root, open folders, and pick groups in
 * single or multi mode. It hands the picks to GroupSelector's callback or back to the screen that
 * launched it. It has two roles keyed by the "from" argument. As the main browser it loads the
 * tree through GroupManager and adds a search header. With from equal to 1 it serves the search
 * screen: it starts from the selection parked in GroupSelector and writes the selection back there
 * when it finishes.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSelectorFragment extends BaseFragment2
        implements View.OnClickListener {

    public static final int SELECT_MODE_SINGLE = 1;
    public static final String KEY_SELECT_MODE = "selectMode";
    private static final int MAX_SELECTION = 30;
    /**
     * Request code matched in onActivityResult to recognise the return from the search screen.
     */
    private static final int REQUEST_SEARCH = 35209;

    private View toolbar;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private ListView listView;
    private View searchBar;

    View loadingView;
    View reloadView;
    TextView promptView;
    private int from;
    private String title;

    Group currentGroup;
    GroupSelectorAdapter adapter;

    int selectMode;
    List<Group> groups = new ArrayList<>();
    /**
     * Maps a folder key from GroupDetailLauncher.getGroupKey to the first visible list row, so the
     * list position can be restored when the user returns to that folder.
     */
    private Map<Long, Integer> scrollPositions = new HashMap<>();
    /**
     * The current picks; helper classes add and remove entries here, and updateConfirmButton must
     * run after each change to keep the button label in step.
     */
    List<Group> selectedGroups = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private GroupSelectorAdapter.AdapterListener adapterListener = new AdapterCallback(this);
    private GroupManager.LoadListener loadListener = new SelectorLoadListener(this);
    private GroupSelectedListener listener;

    /**
     * Created with the fragment; SearchTask posts its results here to get back onto that thread.
     */
    Handler handler = new Handler();
    /**
     * Flat cache of leaf groups, filled by the first SearchTask and reused by later searches.
     */
    List<Group> allGroups = new ArrayList<>();
    /**
     * The latest trimmed search text; a running SearchTask compares its own copy against this to
     * abandon stale runs.
     */
    String keyword;
    /**
     * Stops a second search from starting while one is marked as running.
     */
    boolean searching;

    public static GroupSelectorFragment newInstance(Bundle args) {
        GroupSelectorFragment fragment = new GroupSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a login the activity is closed and no view is created.
        if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
            getActivity().finish();
            return null;
        }

        Bundle args = getArguments();
        if (args != null) {
            // A missing selectMode yields 0, which is treated as multi-select.
            selectMode = args.getInt(KEY_SELECT_MODE, 0);
            from = args.getInt("from");
            title = args.getString("title", null);
        }

        // In the search role, the selection made on the main screen is taken over from
        // GroupSelector before any row is bound.
        if (isFromSearch()) {
            selectedGroups.addAll(GroupSelector.getInstance().getSelectedGroups());
        }

        // Starts at the root; loadGroups is skipped in the search role, where rows come from
        // searching instead.
        this.currentGroup = GroupManager.getInstance(getActivity()).getRootGroup();
        View rootView = inflater.inflate(R.layout.fragment_group_selector2, container, false);
        initViews(rootView);

        if (!isFromSearch()) {
            loadGroups();
        }

        return rootView;
    }

    private void initViews(View rootView) {
        toolbar = rootView.findViewById(com.elnoren.fanya.aphone.R.id.toolbar);

        if (isFromSearch()) {
            toolbar.setVisibility(View.GONE);
        }

        leftButton = rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        // An explicit title wins; otherwise the text depends on whether from equals 1.
        if (title != null) {
            titleView.setText(title);
        } else if (from != 1) {
            titleView.setText("选取小组");
        } else {
            titleView.setText("转发");
        }

        rightButton = rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        // Called here so the button already reflects any selection copied from GroupSelector.
        updateConfirmButton();

        listView = rootView.findViewById(R.id.lv_group);

        if (!isFromSearch()) {
            // Added as a list header, which shifts item positions by one; ItemClickListener reads
            // items through the AdapterView, which accounts for the header.
            searchBar = LayoutInflater.from(getActivity()).inflate(R.layout.search_bar_normal, null);
            searchBar.setOnClickListener(this);
            listView.addHeaderView(searchBar);
        }

        adapter = new GroupSelectorAdapter(getActivity(), groups);
        adapter.setListener(adapterListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        loadingView = rootView.findViewById(io.vov.vitamio.R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
        reloadView = rootView.findViewById(io.vov.vitamio.R.id.reload);
        reloadView.setVisibility(View.GONE);
        promptView = rootView.findViewById(R.id.tv_prompt_message);

        // A from value of 0 shows the empty-folder hint; any other value shows the no-data hint.
        if (from == 0) {
            promptView.setText(R.string.folder_empty_tip);
        } else {
            promptView.setText(R.string.find_group_nodata_tip);
        }

        promptView.setVisibility(View.GONE);
    }

    private boolean isFromSearch() {
        return from == 1;
    }

    /**
     * In multi mode the button is enabled, with the count shown, only when something is selected;
     * for example, three picks show the label followed by "(3)". The optional
     * GroupSelectedListener is told of the selection on every refresh, not only on confirm. In
     * single mode the button is hidden because a tap confirms at once.
     */
    final void updateConfirmButton() {
        if (selectMode != SELECT_MODE_SINGLE) {
            if (selectedGroups.isEmpty()) {
                rightButton.setEnabled(false);
                rightButton.setText("确定");
                rightButton.setTextColor(0xFF999999);
            } else {
                rightButton.setEnabled(true);
                rightButton.setText("确定(" + selectedGroups.size() + ")");
                rightButton.setTextColor(0xFF0099FF);
            }
            rightButton.setVisibility(View.VISIBLE);

            if (listener != null) {
                listener.onGroupsConfirmed(selectedGroups);
            }
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            onBackPressed();
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            confirmSelection();
        } else if (v.equals(searchBar)) {
            // Parks the current selection in GroupSelector before opening search, because the
            // search fragment reads it from there.
            GroupSelector.getInstance().setSelectedGroups(selectedGroups);
            Intent intent = new Intent(getActivity(), GroupSelectorSearchActivity.class);
            // Copies the arguments so that adding from=1 for the search screen leaves this
            // fragment's own arguments unchanged.
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : null;
            if (args == null) {
                args = new Bundle();
            }
            args.putInt("from", 1);
            intent.putExtras(args);
            // Started through the activity, so the activity must forward the result for
            // onActivityResult here to see REQUEST_SEARCH.
            getActivity().startActivityForResult(intent, REQUEST_SEARCH);
        }
    }

    /**
     * Registers the load listener before loading so a fresh load's outcome reaches it. If the
     * manager already holds nodes, the cached tree is shown without a new request.
     */
    final void loadGroups() {
        GroupManager.getInstance(getActivity()).addLoadListener(loadListener);
        if (GroupManager.getInstance(getActivity()).getAllNodes().isEmpty()) {
            GroupManager.getInstance(getActivity()).loadGroupList(getActivity(), GroupManager.LoadMode.LOAD);
        } else {
            openGroup(currentGroup, false);
        }
    }

    /**
     * With resetState true, the saved position of the folder being left is dropped; this is used
     * when going up. With false, that position is saved; this is used when opening a child. So
     * only folders on the way down keep a position.
     */
    void openGroup(Group dir, boolean resetState) {
        if (dir != null) {
            if (resetState) {
                removeScrollPosition();
            } else {
                saveScrollPosition();
            }
            displayGroup(dir);
        }
    }

    private void displayGroup(Group dir) {
        // Read before the rows change, so it can be compared with the saved position for the new
        // folder.
        int cur = listView.getFirstVisiblePosition();
        this.currentGroup = dir;
        // A folder with no child list gets an empty one, so it shows the empty prompt instead of
        // failing.
        if (dir.getList() == null) {
            dir.setList(new ArrayList<>());
        }
        groups.clear();
        groups.addAll(dir.getList());
        adapter.notifyDataSetChanged();

        if (groups.isEmpty()) {
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }

        int index = getScrollPosition();
        // Resetting the adapter and selecting the saved row restores the position, and this is
        // skipped when the row already matches. For example, going back to a root saved at row 12
        // from a folder showing row 0 jumps to row 12.
        if (index != cur) {
            listView.setAdapter(adapter);
            listView.setSelection(index);
        }
    }

    private void saveScrollPosition() {
        if (scrollPositions != null && currentGroup != null && listView != null) {
            scrollPositions.put(GroupDetailLauncher.getGroupKey(currentGroup), listView.getFirstVisiblePosition());
        }
    }

    private void removeScrollPosition() {
        if (scrollPositions != null && currentGroup != null) {
            scrollPositions.remove(GroupDetailLauncher.getGroupKey(currentGroup));
        }
    }

    private int getScrollPosition() {
        int index;
        if (scrollPositions == null || currentGroup == null) {
            index = 0;
        } else {
            Integer position = scrollPositions.get(GroupDetailLauncher.getGroupKey(currentGroup));
            if (position == null) {
                index = 0;
            } else {
                index = position;
            }
        }
        return index;
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Steps up one folder level while there is a parent, otherwise closes the activity; it always
     * returns true, so the back press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (hasParentGroup()) {
            navigateToParent();
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen leaves its final selection in GroupSelector; it is copied back here
        // and then cleared there so it is not reused. RESULT_OK confirms at once; any other result
        // only redraws the checks and the button.
        if (requestCode == REQUEST_SEARCH) {
            selectedGroups.clear();
            selectedGroups.addAll(GroupSelector.getInstance().getSelectedGroups());
            GroupSelector.getInstance().clearSelectedGroups();
            if (resultCode == Activity.RESULT_OK) {
                confirmSelection();
            } else {
                adapter.notifyDataSetChanged();
                updateConfirmButton();
            }
        }
    }

    private boolean hasParentGroup() {
        return currentGroup != null && currentGroup.getParent() != null;
    }

    private void navigateToParent() {
        openGroup(currentGroup.getParent(), true);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the manager stops calling into this fragment once it is destroyed.
        GroupManager.getInstance(getActivity()).removeLoadListener(loadListener);
        super.onDestroy();
    }

    final void confirmSelection() {
        finishWithResult(true);
    }

    /**
     * In the search role, the selection goes back through GroupSelector with a result code for the
     * caller; confirmed matters only here. Otherwise a copy is handed to the GroupSelector
     * callback, which is skipped when nothing is selected. Both paths close the activity.
     */
    public void finishWithResult(boolean confirmed) {
        if (isFromSearch()) {
            GroupSelector.getInstance().setSelectedGroups(selectedGroups);
            if (confirmed) {
                getActivity().setResult(Activity.RESULT_OK);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            getActivity().finish();
        } else {
            GroupSelector.SelectionCallback callback = GroupSelector.getInstance().getListener();
            if (callback != null) {
                List<Group> selected = new ArrayList<>();
                selected.addAll(selectedGroups);
                if (!selected.isEmpty()) {
                    callback.onGroupsSelected(selected);
                }
            }
            getActivity().finish();
        }
    }

    public void onSearchTextChanged(String text) {
        // Trimmed before storing, so a running search compares against the trimmed text.
        this.keyword = text.trim();
        if (!isFinishing()) {
            startSearch();
        }
    }

    final void startSearch() {
        // An empty keyword clears the shown rows and resets the flag right away. The search thread
        // receives the application context rather than the activity.
        if (!searching) {
            searching = true;
            String key = this.keyword;
            if (StringUtils.isEmpty(key)) {
                groups.clear();
                adapter.notifyDataSetChanged();
                searching = false;
            }
            Context context = getActivity().getApplicationContext();
            new Thread(new SearchTask(this, context, key)).start();
        }
    }

    public void setListener(GroupSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选择回调接口
     */
    public interface GroupSelectedListener {
        void onGroupsConfirmed(List<Group> selectedGroups);
    }
}
