/*
 * Browses the signed-in user's cloud disk. The folder names in folders make the path, loadFolder
 * fetches that path on a background thread, and showFiles puts the result on screen on the main
 * thread. A tap opens a subfolder, toggles a file while picking, or opens the file's detail
 * screen; an OK result from that screen reloads the folder. The right button returns the selection
 * or toggles the slide-down menu, whose refresh entry also reloads. The user and token are read
 * once in onCreate and used by every load.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.FileTypeUtils;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud disk: the files and folders of one folder at a time (back goes up). A file
 * opens its detail screen, where it downloads, opens, is collected, forwarded or deleted. Opened
 * to pick files (args editMode) each file has a check box and the right button hands the chosen
 * ones back as "selectedCloudList" in the "data" bundle.
 */
public class CloudDisk1Activity extends FileManagerActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int REQUEST_DETAIL = 0xff90;
    /**
     * Package-visible, so code in this package can post it to uiHandler.
     */
    static final int MSG_FILE_INFO = 32774;

    /**
     * The rows of the folder on screen. showFiles replaces them as a whole, and the adapter reads
     * them directly.
     */
    private final List<CloudDiskFile> files = new ArrayList<CloudDiskFile>();
    /**
     * Files picked in edit mode, in tap order and matched by equals. showFiles does not clear
     * them, so a pick can span folders.
     */
    private final List<CloudDiskFile> selected = new ArrayList<CloudDiskFile>();
    /**
     * The folder names opened from the root, deepest last. A name is pushed when a folder opens
     * and popped on back.
     */
    private final List<String> folders = new ArrayList<String>();
    private FileAdapter adapter;
    private boolean editMode;
    private View waitView;
    private TextView emptyView;
    private TextView pathView;
    private Button leftButton;
    private Button rightButton;
    private String userToken;
    private UserInfo user;

    /** Results of background steps: a file's information (32774) reloads the folder. */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ignored once the screen is finishing, so a closing activity starts no load.
            if (msg.what == MSG_FILE_INFO && !isFinishing()) {
                loadFolder();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk);
        Bundle args = getIntent().getBundleExtra("args");
        // Missing args means browsing, not picking.
        editMode = args != null && args.getBoolean("editMode");
        user = LoginManager.getInstance(this).getCurrentUser();
        userToken = LoginManager.getInstance(this).getToken();
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.cloud_disk_title);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setText(editMode ? R.string.downloadres_ok : R.string.cloud_disk_more);
        pathView = (TextView) findViewById(R.id.tv_path);
        waitView = findViewById(R.id.pbWait);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // Must run before any showMenu or hideMenu call, since those use the bound views directly.
        bindMenu(findViewById(R.id.v_overlay), findViewById(R.id.ll_menu));
        findViewById(R.id.tv_menu_refresh).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadFolder();
    }

    /** The folder shown, as a path from the root ("" the root itself). */
    private String currentPath() {
        // For example, folders ["a", "b"] give "/a/b". With no folders the root is "", which
        // loadFolder shows as "/".
        StringBuilder path = new StringBuilder();
        for (String folder : folders) {
            path.append('/').append(folder);
        }
        return path.toString();
    }

    final void loadFolder() {
        // The path is taken now and passed to both the fetch and showFiles. A result that returns
        // after the user has moved elsewhere can then be recognised and dropped.
        final String path = currentPath();
        pathView.setText(path.isEmpty() ? "/" : path);
        waitView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Each load gets a new thread and none is cancelled, so several loads may overlap; only
        // the one matching the current path is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CloudDiskFile> list = fetchFiles(userToken, path);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFiles(path, list);
                    }
                });
            }
        }).start();
    }

    /** The files of a folder from {"result":1,"data":{"list":[CloudDiskFile]}}; null on failure. */
    static List<CloudDiskFile> fetchFiles(String userToken, String path) {
        String body = HttpRequestUtils.get(UrlBuilder.cloudFileListUrl(userToken, path));
        // An empty or missing body counts as failure, as does any result other than 1.
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("result") != 1) {
                return null;
            }
            Object data = json.opt("data");
            // data may be an object holding "list" or the array itself. Anything else means an
            // empty folder, not a failure, so no error toast is shown.
            JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list")
                    : data instanceof JSONArray ? (JSONArray) data : null;
            if (list == null) {
                return new ArrayList<CloudDiskFile>();
            }
            List<CloudDiskFile> files = JsonHelper.getGson().fromJson(list.toString(),
                    new TypeToken<List<CloudDiskFile>>() {
                    }.getType());
            for (CloudDiskFile file : files) {
                // Items without a parent path get the requested one, so each file carries the
                // folder it was listed from.
                if (StringUtils.isEmpty(file.getParentPath())) {
                    file.setParentPath(path);
                }
            }
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    final void showFiles(String path, List<CloudDiskFile> list) {
        // Stale results are dropped. For example, a load of "/a" that finishes after back returned
        // to the root no longer matches "", and the wait view is left to the newer load.
        if (isFinishing() || !path.equals(currentPath())) {
            return;
        }
        waitView.setVisibility(View.GONE);
        files.clear();
        // null means the fetch failed: the list empties, a network-error toast appears, and the
        // empty view shows.
        if (list == null) {
            ToastUtils.showText(this, getString(R.string.downloadres_Network_connection_exception));
        } else {
            files.addAll(list);
        }
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudDiskFile file = files.get(position);
        if (!file.isfile()) {
            folders.add(file.getName());
            loadFolder();
        } else if (editMode) {
            // remove returns false when the file was not picked, so one tap picks it and the next
            // tap drops it.
            if (!selected.remove(file)) {
                selected.add(file);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The detail screen gets the file, the folder path, and the user's name and id; fromMy
            // and fromCard are fixed for this screen.
            Intent intent = new Intent(this, CloudFileDetailActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("cloudFile", file);
            args.putString("parentPath", currentPath());
            args.putBoolean("fromMy", true);
            args.putBoolean("fromCard", false);
            args.putString("author", user == null ? null : user.getRealName());
            args.putString("uid", user == null ? null : user.getId());
            intent.putExtra("args", args);
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            loadFolder();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            if (editMode) {
                returnSelection();
            } else if (isMenuShown()) {
                hideMenu();
            } else {
                showMenu();
            }
        } else if (v.getId() == R.id.tv_menu_refresh) {
            hideMenu();
            loadFolder();
        }
    }

    /**
     * Fills each picked file's id and author by the same rules as CloudDiskParser.parseCloudFiles,
     * changing the picked objects themselves. An empty pick still returns RESULT_OK with an empty
     * list.
     */
    private void returnSelection() {
        ArrayList<ForwardCloudFile> chosen = new ArrayList<ForwardCloudFile>();
        for (CloudDiskFile file : selected) {
            if (StringUtils.isEmpty(file.getId())) {
                file.setId(StringUtils.isEmpty(file.getFileId()) ? file.getObjectId() : file.getFileId());
            }
            if (user != null && StringUtils.isEmpty(file.getAuthorUID())) {
                file.setAuthorUID(user.getId());
                file.setAuthor(user.getRealName());
                file.setPuid(user.getPuid());
            }
            ForwardCloudFile forward = new ForwardCloudFile();
            forward.setId(file.getId());
            forward.setCloudFile(file);
            forward.setContent(JsonHelper.getGson().toJson(CloudDiskParser.toFileInfo(file)));
            chosen.add(forward);
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectedCloudList", chosen);
        data.putExtra("data", bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the menu, then climbs one folder, and leaves the screen only at the
        // root.
        if (isMenuShown()) {
            hideMenu();
        } else if (!folders.isEmpty()) {
            folders.remove(folders.size() - 1);
            loadFolder();
        } else {
            super.onBackPressed();
        }
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public CloudDiskFile getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below, including the check state, is set on each
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(CloudDisk1Activity.this).inflate(R.layout.item_cloud_file, parent, false);
            }
            CloudDiskFile file = getItem(position);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(
                    CloudDiskParser.getIconResource(CloudDisk1Activity.this, file));
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(file.getName());
            // For example, size "2048" and modtime "t" give "2.00KB  t". A size that is not a
            // number leaves only the modtime, and folders never show a size.
            String info = file.getModtime() == null ? "" : file.getModtime();
            if (file.isfile() && !StringUtils.isEmpty(file.getSize())) {
                try {
                    info = FileTypeUtils.formatSize(Double.parseDouble(file.getSize())) + "  " + info;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(info);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_selector);
            // Check boxes show only on files while picking, so folders can't be picked.
            check.setVisibility(editMode && file.isfile() ? View.VISIBLE : View.GONE);
            check.setChecked(selected.contains(file));
            return convertView;
        }
    }
}
