/*
 * Lets the user reorder folders by dragging. Once the activity exists, it builds two empty lists,
 * binds the editable one to a drag-sort list and loads folders for the folderId from the launching
 * intent. LoadFoldersTask fills both lists with the same result, so originalFolders keeps the
 * loaded order while folders follows the drags made through FolderDropListener. Pressing done with
 * changed set runs SaveSortOrderTask and then ExitAfterSortTask, which closes the screen;
 * otherwise, and on the left button, the screen closes without writing anything.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.fanzhou.task.TaskRunner;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class FolderSortFragment extends BaseFragment2 implements View.OnClickListener {

    private View rootView;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private DragSortListView listView;
    /**
     * Shared with LoadFoldersTask and ExitAfterSortTask, which toggle it around their work.
     */
    View progressBar;
    /**
     * Snapshot of the loaded order; SaveSortOrderTask reads each index's order from it, so it must
     * stay as long as folders and keep its order.
     */
    List<Resource> originalFolders;
    List<Resource> folders;
    ResourceListAdapter adapter;
    /**
     * Stays -1 when the intent has no extras or no folderId entry.
     */
    private long folderId = -1;
    /**
     * Set only by FolderDropListener when an item really moves; decides whether done saves.
     */
    boolean changed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view is reused instead of inflating again, so initViews runs only for a
        // newly inflated view.
        rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.folder_sort_layout, null);

            initViews(rootView);
        }
        // A reused view may still sit in its old container; it is detached first because a view
        // can have only one parent.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (DragSortListView) rootView.findViewById(R.id.listView);
        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        progressBar = rootView.findViewById(R.id.vsWait);

        titleView.setText("收藏排序");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        folders = new ArrayList<Resource>();
        originalFolders = new ArrayList<Resource>();
        adapter = new ResourceListAdapter(getActivity(), folders);
        adapter.setFolderMode(true);
        listView.setAdapter(adapter);
        listView.setDropListener(new FolderDropListener(FolderSortFragment.this));

        // Read before loadFolders because the load task receives folderId as its argument.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            folderId = bundle.getLong("folderId", -1);
        }

        loadFolders();
    }

    private void loadFolders() {
        ResourceLoadTask task = new ResourceLoadTask(getActivity());
        task.setListener(new LoadFoldersTask(FolderSortFragment.this));
        task.execute(new Long[]{folderId});
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            getActivity().finish();
        } else if (v.equals(rightButton)) {
            if (changed) {
                saveSortOrder();
            } else {
                getActivity().finish();
            }
        }
    }

    private void saveSortOrder() {
        // The job writes the orders and its listener then closes the screen, so the activity
        // finishes only after the job's callback.
        TaskRunner task = new TaskRunner();
        task.setJob(new SaveSortOrderTask(FolderSortFragment.this));
        task.setListener(new ExitAfterSortTask(FolderSortFragment.this));
        task.start();
    }

    /**
     * Holder-pattern adapter over FolderInfo names: a row is inflated and tagged with a new holder
     * only when no view is recycled, otherwise the tag's holder is reused.
     */
    private class FolderAdapter extends com.fanzhou.ui.ArrayListAdapter<FolderInfo> {

        public FolderAdapter(Context context, ArrayList<FolderInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            if (convertView == null) {
                holder = new FolderViewHolder();
                convertView = inflater.inflate(R.layout.move_folder_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);

                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            FolderInfo folderInfo = (FolderInfo) getItem(position);
            holder.nameView.setText(folderInfo.getFolderName());

            return convertView;
        }

        class FolderViewHolder {
            public TextView nameView;
        }
    }
}
