/*
 * Shows the current user's courses as a folder tree and lets the user open, delete or move one.
 * onAttach registers for folder loads (through ResourceLoadCallback) and for resource changes;
 * onDestroy removes both and clears the provider. onCreateView asks ResourceManager2 for the
 * courses, and refreshResources rebuilds the tree from each load. currentFolder and movingResource
 * are shared state: showFolder reads both to choose the rows, the title and the right button. A
 * move lasts from startMove until it succeeds or back is pressed at the root. Most change events
 * just fetch the whole list again.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * My courses: the courses and classes of the user in their folders. A folder opens in place (back
 * goes up again); a course or class opens its screen. A row slides to delete a course or to move
 * it: the list then shows the folders to choose from, and the right button moves it into the
 * folder shown.
 */
public class CourseResourceFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, ResCourseAdapter.ResCourseActionListener, ResCourseAdapter.SelectionCallback,
        ResourceManager2.ResourceChangeListener {

    CourseListView courseListView;
    View loadingView;
    TextView reloadView;
    Button rightButton;
    private Button leftButton;
    private TextView titleView;
    UserInfo userInfo;
    /** All courses and folders as loaded, before they are put in a tree. */
    final List<Resource> resources = new ArrayList<Resource>();
    /** The folder shown, at first the root of the tree. */
    Resource currentFolder;
    /** The course being moved; null when not moving. */
    Resource movingResource;
    /**
     * The rows given to the adapter; showFolder refills this list in place rather than replacing
     * it, because the adapter was built with this list.
     */
    private final List<Resource> shown = new ArrayList<Resource>();
    private ResCourseAdapter adapter;
    private ResourceOpener opener;
    /**
     * Created once per fragment, so the same object is added in onAttach and removed in onDestroy.
     */
    private final ResourceManager2.FolderLoadListener loadListener = new ResourceLoadCallback(this);

    public static CourseResourceFragment newInstance() {
        return new CourseResourceFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userInfo = LoginManager.getInstance(activity).getCurrentUser();
        ResourceManager2.getInstance().addFolderListener(loadListener);
        ResourceManager2.getInstance().addChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_resource, container, false);
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        rightButton = (Button) view.findViewById(R.id.btnRight);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        loadingView = view.findViewById(R.id.pbWait);
        reloadView = (TextView) view.findViewById(R.id.tv_reload);
        courseListView = new CourseListView(getActivity());
        ((FrameLayout) view.findViewById(R.id.fl_course_list)).addView(courseListView, 0);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // the title bar belongs to the hosting screen when it has its own (toolBar 2)
        Bundle args = getArguments();
        // No arguments, or a toolBar value other than 2 (a missing value counts as 1), shows the
        // fragment's own title bar.
        boolean ownBar = args == null || args.getInt("toolBar", 1) != 2;
        view.findViewById(R.id.rl_title_bar).setVisibility(ownBar ? View.VISIBLE : View.GONE);
        opener = new ResourceOpener(getActivity());
        adapter = new ResCourseAdapter(getActivity(), shown);
        adapter.setActionListener(this);
        adapter.setSelectionCallback(this);
        courseListView.setAdapter(adapter);
        courseListView.setOnItemClickListener(this);
        // Shows an empty list first (null folder) until the fetch below answers.
        showFolder(null);
        ResourceManager2.getInstance().fetchMyCourses(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        ResourceManager2.getInstance().removeFolderListener(loadListener);
        ResourceManager2.getInstance().removeChangeListener(this);
        ResourceManager2.getInstance().clearProvider();
        super.onDestroy();
    }

    /** Puts the loaded courses in their folders and shows the folder that was open (or the root). */
    void refreshResources(List<Resource> loaded) {
        resources.clear();
        if (loaded != null) {
            resources.addAll(loaded);
        }
        // A new root is built on every load, so the old tree is dropped; the open folder is looked
        // up again by cataid and key rather than kept as the old object.
        Resource root = ResourceManager2.createRootResource();
        // Given a copy of the list, so the call cannot change resources itself (the elements are
        // shared).
        ResourceManager2.buildResourceTree(root, new ArrayList<Resource>(resources));
        Resource open = null;
        // Only a folder below the root is looked up; if it is gone after the reload (for example,
        // deleted), the view falls back to the root.
        if (currentFolder != null && currentFolder.getParent() != null) {
            open = ResourceManager2.findResource(root, currentFolder.getCataid(), currentFolder.getKey());
        }
        currentFolder = open == null ? root : open;
        showFolder(currentFolder);
    }

    private void showFolder(Resource folder) {
        shown.clear();
        // A null folder, or one without children, shows an empty list.
        if (folder != null && folder.getSubResource() != null) {
            for (Resource child : folder.getSubResource()) {
                // while moving, only folders are targets
                if (movingResource == null || ResourceUtils.CATA_FOLDER.equals(child.getCataid())) {
                    shown.add(child);
                }
            }
        }
        if (titleView != null) {
            // The root (no parent) and a null folder have no folder info, so the title then shows
            // the my-courses string; while moving, the title always shows the move-to string.
            FolderInfo info = folder == null || folder.getParent() == null ? null : ResourceUtils.getFolderInfo(folder);
            titleView.setText(movingResource != null ? getString(R.string.course_move_to) :
                    info == null ? getString(R.string.course_my_courses) : info.getFolderName());
        }
        if (rightButton != null) {
            rightButton.setVisibility(movingResource != null ? View.VISIBLE : View.GONE);
            // Enabled again on every redraw, so a button disabled in finishMove's onStart comes
            // back whenever the list is shown.
            rightButton.setText(R.string.course_move_here);
            rightButton.setEnabled(true);
        }
        adapter.setShowMode(movingResource != null ? ResCourseAdapter.ShowMode.MOVE.ordinal() : ResCourseAdapter.ShowMode.NORMAL.ordinal());
        adapter.notifyDataSetChanged();
    }

    public boolean isInFolder() {
        // True while moving, even at the root, so back first cancels the move instead of closing
        // the screen.
        return movingResource != null || (currentFolder != null && currentFolder.getParent() != null);
    }

    /** Back: ends a move at the root, else goes up one folder. */
    public void goUpFolder() {
        // Going up keeps movingResource, so the move continues in the parent folder.
        if (currentFolder != null && currentFolder.getParent() != null) {
            currentFolder = currentFolder.getParent();
        } else {
            movingResource = null;
            ResourceManager2.getInstance().clearProvider();
        }
        showFolder(currentFolder);
    }

    /** Called by the retry button: loads the list again. */
    void stopListening() {
        reloadView.setVisibility(View.GONE);
        ResourceManager2.getInstance().fetchMyCourses(getActivity());
    }

    /** Starts moving a course: the list shows the folders, from the root. */
    void startMove(Resource resource) {
        movingResource = resource;
        ResourceManager2.getInstance().setProvider(new MovingResourceProvider(this));
        currentFolder = ResourceManager2.findRootResource(currentFolder);
        showFolder(currentFolder);
    }

    private void finishMove() {
        // Held in a final local so the request and its list keep the course chosen now, even if
        // movingResource changes while the request runs.
        final Resource moving = movingResource;
        List<Resource> list = new ArrayList<Resource>();
        list.add(moving);
        // The target is currentFolder, the folder on screen.
        ResourceManager2.getInstance().moveCoursesToFolder(getActivity(), currentFolder, list,
                new ResourceManager2.ResourceOperationCallback() {
                    @Override
                    public void onStart(Resource resource) {
                        rightButton.setEnabled(false);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish(Resource resource, Result result) {
                        // The answer can arrive while the screen is closing; if so, nothing is
                        // touched.
                        if (isFinishing()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // Status 1 is success: the move ends and the full list is fetched again so
                        // the course shows in its new folder. On failure the button is enabled
                        // again for a retry, and the move stays active.
                        if (result.getStatus() == 1) {
                            movingResource = null;
                            ResourceManager2.getInstance().clearProvider();
                            ResourceManager2.getInstance().fetchMyCourses(getActivity());
                        } else {
                            rightButton.setEnabled(true);
                            ToastUtils.showText(getActivity(), result.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            if (isInFolder()) {
                goUpFolder();
            } else {
                // Outside a folder and not moving, back closes the hosting activity.
                getActivity().finish();
            }
        } else if (v == rightButton && movingResource != null) {
            finishMove();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift the positions, so the header count is subtracted; a tap on a header or
        // footer gives an out-of-range index and is ignored.
        int index = position - courseListView.getHeaderViewsCount();
        if (index < 0 || index >= shown.size()) {
            return;
        }
        Resource resource = shown.get(index);
        // Folders open even while moving, so a target deeper in the tree can be chosen; other
        // items open only outside a move.
        if (ResourceUtils.CATA_FOLDER.equals(resource.getCataid())) {
            currentFolder = resource;
            showFolder(resource);
        } else if (movingResource == null) {
            opener.openResourceDefault(resource);
        }
    }

    @Override
    public void onEdit(Resource item) {
        opener.openResourceDefault(item);
    }

    /** Asks, then removes the course (ConfirmDeleteListener confirms through the list). */
    @Override
    public void onDelete(final Resource item) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("真的要删除课程吗(>﹏<)");
        // The delete request is stored on the list and not run here; it runs when
        // CourseListView.performConfirm is called, which also clears it.
        courseListView.confirmAction = new Runnable() {
            @Override
            public void run() {
                List<Resource> list = new ArrayList<Resource>();
                list.add(item);
                ResourceManager2.getInstance().removeCourses(getActivity(), list, new ResourceRequestCallback(CourseResourceFragment.this) {
                    @Override
                    public void onFinish(Resource resource, Result result) {
                        // Passes item, the course the user confirmed, as the resource to the
                        // shared callback.
                        super.onFinish(item, result);
                    }
                });
            }
        };
        // Cancelling does not clear confirmAction; the next onDelete overwrites it.
        dialog.setNegativeButton("取消", (android.content.DialogInterface.OnClickListener) null);
        dialog.setPositiveButton("确定", new ConfirmDeleteListener(this, dialog));
        dialog.show();
    }

    /** Asks, then starts moving the course. */
    @Override
    public void onMove(Resource item) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("移动到文件夹？");
        dialog.setNegativeButton("取消", (android.content.DialogInterface.OnClickListener) null);
        dialog.setPositiveButton("确定", new ResourceDeleteListener(this, item));
        dialog.show();
    }

    @Override
    public int getRedCount(Resource item) {
        return 0;
    }

    /**
     * Multi-select is not used on this screen: changes are ignored and nothing is ever selected.
     */
    @Override
    public void onSelectionChanged(boolean selected, Resource item) {
    }

    @Override
    public boolean isSelected(Resource item) {
        return false;
    }

    /** While moving, the folders can be chosen; the course itself can't. */
    @Override
    public boolean isMoveSelected(Resource item) {
        // Compared by identity, so only the object being moved is excluded.
        return movingResource != null && item != movingResource;
    }

    @Override
    public void onResourceRemoved(Resource resource) {
        loadingView.setVisibility(View.GONE);
        rightButton.setEnabled(true);
        // Removes only the first entry matching by cataid and key, then rebuilds the tree from
        // what remains without fetching again.
        for (int i = 0; i < resources.size(); i++) {
            Resource r = resources.get(i);
            if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils.isEqual(r.getKey(), resource.getKey())) {
                resources.remove(i);
                break;
            }
        }
        // A copy is passed because refreshResources clears resources before adding the given list;
        // passing resources itself would empty it.
        refreshResources(new ArrayList<Resource>(resources));
    }

    @Override
    public void onResourceReplaced(Resource original, Resource replace) {
        // Replacements, additions and changes are not merged locally; each one fetches the full
        // list again.
        ResourceManager2.getInstance().fetchMyCourses(getActivity());
    }

    @Override
    public void onResourcesAdded(Resource parent, List<Resource> child) {
        ResourceManager2.getInstance().fetchMyCourses(getActivity());
    }

    @Override
    public void onResourcesChanged(List<Resource> changed) {
        ResourceManager2.getInstance().fetchMyCourses(getActivity());
    }

    @Override
    public void onChanged() {
        // Unlike the other change events, this one is ignored when the fragment is closing or not
        // added.
        if (!isFinishing() && isAdded()) {
            ResourceManager2.getInstance().fetchMyCourses(getActivity());
        }
    }

    /** The course list; performConfirm carries out the action the user confirmed. */
    static class CourseListView extends SwipeListView {
        Runnable confirmAction;

        CourseListView(Context context) {
            super(context);
        }

        void performConfirm() {
            // Rows that were swiped open are closed, whether or not an action is set.
            closeOpenedItems();
            if (confirmAction != null) {
                Runnable action = confirmAction;
                // Cleared before running, so the action runs once even if running it leads to
                // another confirm.
                confirmAction = null;
                action.run();
            }
        }
    }
}
