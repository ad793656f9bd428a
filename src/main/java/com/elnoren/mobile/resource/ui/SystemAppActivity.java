/*
 * Lists the current user's built-in shelf apps whose folder id is not SHOWN_FOLDER;
 * ensureSystemApps seeds the defaults on first use. A tap on a row's move option sets the app's
 * folder back to SHOWN_FOLDER and writes it on a background thread. After the write, the handler
 * runs EditBroadcastRunnable on the main thread. The adapter reads the same hiddenApps list, so
 * list changes appear after notifyDataSetChanged, and updateEmptyView shows the empty text when
 * there are no rows.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategories;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.SystemAppResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in apps of the shelf (bookmarks, my courses, cloud disk, download center) that were
 * taken off it: a row's move option puts the app back (folder -1, the shelf's top level) and tells
 * the shelf.
 */
public class SystemAppActivity extends BaseActivity implements View.OnClickListener,
        ResourceAdapter.OnResourceClickListener {
    /** Folder id of a built-in app on the shelf; any other id keeps it off. */
    static final long SHOWN_FOLDER = -1L;
    /**
     * Folder id that the edit screen stores for an unchecked app. This screen lists any id other
     * than SHOWN_FOLDER, so -2 counts as off the shelf.
     */
    static final long HIDDEN_FOLDER = -2L;

    ResourceAdapter adapter;
    private final List<Resource> hiddenApps = new ArrayList<Resource>();
    private TextView emptyView;
    /**
     * Created while the activity is built on the main thread, so runnables posted to it run on the
     * main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_app);
        findViewById(R.id.btnBack).setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        SwipeListView listView = (SwipeListView) findViewById(R.id.lvApps);
        listView.setPullEnabled(false);
        adapter = new ResourceAdapter(this, hiddenApps);
        adapter.setOnResourceClickListener(this);
        listView.setAdapter(adapter);

        // The result of getCurrentUser is used directly, so this screen expects a signed-in user.
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        // Example: on first use all four seeded apps have folder -1, so none is listed and the
        // empty text shows.
        for (Resource resource : ensureSystemApps(this, user.getId())) {
            if (resource.getCfid() != SHOWN_FOLDER) {
                hiddenApps.add(resource);
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /** The row's move option: the app goes back on the shelf. */
    @Override
    public void onResourceClick(final Resource resource) {
        // The in-memory change comes first, on the main thread, so the object written on the
        // worker thread already carries folder -1.
        resource.setCfid(SHOWN_FOLDER);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database write runs off the main thread. The broadcast runnable is posted
                // only after updateResource returns.
                SystemAppResourceDao.getInstance(SystemAppActivity.this).updateResource(resource);
                handler.post(new EditBroadcastRunnable(SystemAppActivity.this, resource));
            }
        }).start();
    }

    /**
     * Shows tvEmpty exactly when the adapter has no rows and hides it otherwise, so it must run
     * again after the list changes.
     */
    final void updateEmptyView() {
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The user's built-in apps, written first (all on the shelf) when the user has none yet.
     */
    static List<Resource> ensureSystemApps(Context context, String uid) {
        SystemAppResourceDao dao = SystemAppResourceDao.getInstance(context);
        List<Resource> apps = dao.getResourcesByOwner(uid);
        // An empty list means the user has no stored built-in apps yet. Four defaults are then
        // built and inserted, and the same list is returned to the caller.
        if (apps.isEmpty()) {
            // Each pair holds a string resource for the app id and one for the display name. The
            // position in this array becomes the stored order.
            int[][] defaults = {
                    {R.string.site_id_res_book_mark, R.string.bookCollections_Bookmarks},
                    {R.string.site_id_res_course, R.string.bookCollections_myCourse},
                    {R.string.site_id_res_cloud, R.string.bookCollections_PCSyncCloudDrive},
                    {R.string.site_id_res_down, R.string.mine_header_download}};
            for (int i = 0; i < defaults.length; i++) {
                AppInfo app = new AppInfo();
                app.setAppId(context.getString(defaults[i][0]));
                app.setName(context.getString(defaults[i][1]));
                app.setCataId(ResourceCategories.CATA_APP_ALT);
                Resource resource = ResourceUtils.toResource(app);
                resource.setOwner(uid);
                resource.setCfid(SHOWN_FOLDER);
                // Example: bookmarks get order 0, courses 1, cloud disk 2 and downloads 3.
                resource.setOrder(i);
                apps.add(resource);
            }
            // All four are inserted in one call, after every default has been built.
            dao.insertAll(apps);
        }
        return apps;
    }
}
