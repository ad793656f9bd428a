/*
 * Holds, in a process-wide singleton, the sources the library screen registers. From them it
 * answers which resources move (resourcesToMove) and where the loaded folder tree starts (root).
 * FolderPickerActivity reads both in onCreate, so a source must be set before the intent from
 * createIntent is started. The picker lists the tree's folders indented by depth, skipping those
 * being moved. On a tap it moves the resources one request at a time into the chosen folder,
 * returning the folder's id and cfid once all have succeeded.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves resources of a group's library into another of its folders. The library screen tells it
 * the folder shown ({@link CurrentSource}) or the resources to move and the library's root
 * ({@link SelectionSource}); {@link #createIntent} opens the list of the library's folders, and
 * the folder picked gets the resources ("folderId" and "folderCfid" come back with RESULT_OK).
 */
public class SCloud {

    /**
     * Children whose cataid equals this value are the only ones the picker descends into and
     * lists.
     */
    private static final String CATA_FOLDER = "100000017";

    public interface CurrentSource {
        Resource getCurrentResource();
    }

    public interface SelectionSource {
        Resource getSelectedResource();

        List<Resource> getResourceList();
    }

    /**
     * Shared by the library screen and the picker. The sources stay set until they are replaced.
     */
    private static SCloud instance;
    private CurrentSource currentSource;
    private SelectionSource selectionSource;

    public static synchronized SCloud getInstance() {
        if (instance == null) {
            instance = new SCloud();
        }
        return instance;
    }

    public void setListener(CurrentSource source) {
        this.currentSource = source;
    }

    /**
     * Both sources can be set at once: resourcesToMove prefers this one, and root prefers the
     * other.
     */
    public void setListener(SelectionSource source) {
        this.selectionSource = source;
    }

    public Intent createIntent(Context context, Group group) {
        Intent intent = new Intent(context, FolderPickerActivity.class);
        intent.putExtra("group", group);
        return intent;
    }

    /** The resources to move: those selected, else the folder shown. */
    List<Resource> resourcesToMove() {
        List<Resource> moving = new ArrayList<Resource>();
        // The whole resource list is taken whenever it isn't null, even if it is empty, and then
        // the current resource is not used. With neither source the list stays empty.
        if (selectionSource != null && selectionSource.getResourceList() != null) {
            moving.addAll(selectionSource.getResourceList());
        } else if (currentSource != null && currentSource.getCurrentResource() != null) {
            moving.add(currentSource.getCurrentResource());
        }
        return moving;
    }

    /** The top of the library's loaded tree. */
    Resource root() {
        // Starts from the current resource, falling back to the selected one, then climbs parents
        // to the top. A folder two levels deep reaches the top in two steps. The result is null
        // when neither source gives a resource.
        Resource r = null;
        if (currentSource != null) {
            r = currentSource.getCurrentResource();
        }
        if (r == null && selectionSource != null) {
            r = selectionSource.getSelectedResource();
        }
        while (r != null && r.getParent() != null) {
            r = r.getParent();
        }
        return r;
    }

    /** The folders of the group's library to choose from. */
    public static class FolderPickerActivity extends BaseGroupActivity implements AdapterView.OnItemClickListener {
        private static final int LOADER_MOVE = 1;
        private final List<Resource> folders = new ArrayList<Resource>();
        private List<Resource> moving;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("移动到");
            moving = SCloud.getInstance().resourcesToMove();
            Resource root = SCloud.getInstance().root();
            List<String> names = new ArrayList<String>();
            if (root != null) {
                collect(root, names, "");
            }
            ListView listView = new ListView(this);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
            listView.setOnItemClickListener(this);
            setContentView(listView);
        }

        private void collect(Resource folder, List<String> names, String indent) {
            // Skipping a folder being moved also skips its whole subtree, so nothing is offered as
            // a move into itself or its children.
            if (moving.contains(folder)) {
                return;
            }
            FolderInfo info = ResourceUtils2.getFolderInfo(folder);
            // folders and names grow together in the same order, so a list position indexes both.
            folders.add(folder);
            // A folder with no info, cfid -1 or no name gets the root label. Each level indents
            // four more spaces: root, "    A", "        A1", "    B".
            names.add(indent + (info == null || info.getCfid() == -1 || StringUtils.isEmpty(info.getFolderName())
                    ? "根目录" : info.getFolderName()));
            if (folder.getSubResource() != null) {
                for (Resource child : folder.getSubResource()) {
                    if (StringUtils.isEqual(CATA_FOLDER, child.getCataid())) {
                        collect(child, names, indent + "    ");
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With nothing to move, the picker closes without setting a result.
            if (moving.isEmpty()) {
                finish();
                return;
            }
            final Resource target = folders.get(position);
            final FolderInfo info = ResourceUtils2.getFolderInfo(target);
            // A target without folder info is sent as cfid -1.
            final long cfid = info == null ? -1 : info.getCfid();
            moveNext(0, target, cfid);
        }

        /**
         * Moves moving[index] and, on success, chains to index + 1. Only after the last one
         * succeeds does the picker return RESULT_OK.
         */
        private void moveNext(final int index, final Resource target, final long cfid) {
            Resource resource = moving.get(index);
            Bundle args = new Bundle();
            args.putString("apiUrl", UrlBuilder.getMoveToFolderUrl(this, cfid, resource.getId(), resource.getCataid()));
            // restartLoader replaces any loader with this id, so each step's new URL is used.
            getSupportLoaderManager().restartLoader(LOADER_MOVE, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
                @Override
                public Loader<TData<String>> onCreateLoader(int loaderId, Bundle bundle) {
                    return new DepDataLoader<String>(FolderPickerActivity.this, bundle, String.class, false);
                }

                @Override
                public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
                    getSupportLoaderManager().destroyLoader(LOADER_MOVE);
                    if (result != null && result.getResult() == 1) {
                        if (index + 1 < moving.size()) {
                            moveNext(index + 1, target, cfid);
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("folderId", target.getId());
                        data.putExtra("folderCfid", cfid);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // On failure the chain stops at this resource and the picker stays open.
                        // The server's message is shown when it is present.
                        ToastUtils.showText(FolderPickerActivity.this, result == null
                                || StringUtils.isEmpty(result.getErrorMsg()) ? "移动失败" : result.getErrorMsg());
                    }
                }

                @Override
                public void onLoaderReset(Loader<TData<String>> loader) {
                }
            });
        }
    }
}
