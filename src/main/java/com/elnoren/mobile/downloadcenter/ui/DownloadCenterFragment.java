/*
 * Shows the download list and handles opening, restarting and deleting downloads. loadTasks reads
 * every task from DownloadManager2 and reverses the order. It then collapses course chapters
 * (cateId 1) into one row per enclosure, carrying chapter and finished counts, and marks fully
 * downloaded tasks finished. The rows go into the tasks list given to DownloadTaskAdapter, whose
 * row actions reach a TaskActionListener built with this fragment. A finished package (cateId 0)
 * opens from its unzipped folder, is extracted first when only its zip remains, or is dropped when
 * neither exists. The list reloads whenever the ACTION_REFRESH_DATA broadcast arrives; the
 * receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.HeaderLabelView;
import com.elnoren.mobile.bookmark.database.BookmarkDbHelper;
import com.elnoren.mobile.downloadcenter.DownloadTaskAdapter;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.TipDialog;
import com.elnoren.mobile.downloadspecial.ui.DownloadCenterChapterActivity;
import com.elnoren.mobile.util.StorageUtils;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.util.ZipExtractor;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolFlags;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.HttpRequestUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadCenterFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Rows given to the adapter, after loadTasks has grouped and updated them; changes here are
     * usually followed by adapter.notifyDataSetChanged.
     */
    List<DownloadTask> tasks = new ArrayList<>();
    DownloadTaskAdapter adapter;
    DownloadManager2 downloadManager;
    BookmarkDbHelper bookmarkManager;
    View emptyView;

    private static final String TO_COURSE_URL = "http://topics.example/mobile/mooc/tocourse/";   //跳转专题课程H5页！
    private RefreshFolderReceiver refreshReceiver; //刷新列表广播接收器。
    private static final String ACTION_REFRESH_DATA = "action_broadcast_receiver_refresh_data";
    private View rootView;

    //titleBar
    private TextView titleView;
    private Button leftButton;
    private TextView sizeView;
    private ListView listView;

    /**
     * Set in onAttach and used for most strings, dialogs and receiver calls, so none of these may
     * run before the fragment is attached.
     */
    Activity activity;
    /**
     * Marks the offline course viewer launch so onActivityResult handles only its result.
     */
    private static final int REQUEST_CODE=0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Created here, before onCreateView, because initUi calls loadTasks, which reads
        // downloadManager.
        downloadManager = DownloadManager2.getInstance(activity);
        bookmarkManager = new BookmarkDbHelper(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_downloadcenter, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Order matters: bindViews finds the views, initUi then creates the adapter, and
        // initListeners attaches the action listener to that adapter.
        bindViews(rootView);
        initUi();
        initListeners();
        return rootView;
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        sizeView = (TextView) rootView.findViewById(com.fanzhou.bookstore.R.id.tvSize);
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.showEmpty);

        // The bookmark entry is a list header. It is added here, before initUi calls setAdapter,
        // as older ListView versions require.
        HeaderLabelView headerLabelView = new HeaderLabelView(getActivity());
        headerLabelView.setIcon(R.drawable.ic_book_shelf);
        headerLabelView.setLabel(getString(R.string.downloadcenter_bookmark));
        headerLabelView.setLabelTextColor(0xff0066cc);
        headerLabelView.setOnClickListener(new BookmarkHeaderClickListener(this));
        listView.addHeaderView(headerLabelView);
    }

    private void initUi() {
        titleView.setText(activity.getResources().getString(R.string.downloadcenter_title));
        String size = buildCapacityText();
        sizeView.setText(size);
        adapter = new DownloadTaskAdapter(activity, tasks);
        listView.setAdapter(adapter);
        // Runs after setAdapter, so the rows loaded here are shown straight away.
        loadTasks();
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        adapter.setOnTaskActionListener(new TaskActionListener(this));
        registerRefreshReceiver();
    }

    /**
     * cateId 0 opens downloaded content and cateId 1 opens the course chapter list; any other
     * value does nothing.
     */
    void openTask(DownloadTask task) {
        if (task.getCateId() == 0) {
            openDownloadedTask(task);
        } else if (task.getCateId() == 1) {
            openChapterList(task);
        }
    }

    /**
     * 进入课程章节界面
     */
    private void openChapterList(DownloadTask task) {
        Intent intent = new Intent(activity, DownloadCenterChapterActivity.class);
        Bundle bundle = new Bundle();
        // The enclosure, which groupByCourse uses as the course key, is passed on as parentId.
        bundle.putString("parentId", task.getEnclosure());
        bundle.putInt("cateId", 1);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * 打开已下载的任务
     */
    private void openDownloadedTask(DownloadTask task) {
        // Cases are checked in order: an existing unzipped folder opens even when the zip is gone.
        // With no folder and no zip, the task is removed. With only the zip present, it is
        // extracted.
        if (task.getDownloadState() == DownloadState.FINISHED) {
            File courseFile = new File(DownloadPaths.UNZIP_PATH + task.getId());
            File zipFile = new File(DownloadPaths.DOWNLOAD_PATH + task.getFileName());
            if (courseFile.exists()) {
                openOfflineCourse(task.getId(), task.getTitle());
            } else if (!zipFile.exists()) {
                ToastUtils.showText(activity, activity.getString(R.string.downloadres_chapterDownload_localnofile));
                downloadManager.removeTask(task);
                // Only the first task with the same id is removed. The break also ends the
                // for-each before it steps over the modified list, which would throw
                // ConcurrentModificationException.
                for (DownloadTask t : tasks) {
                    if (task.getId().equals(t.getId())) {
                        tasks.remove(t);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // unzipCourse treats this path as a folder and appends id + ".zip" to it.
                String zipPath = task.getFilePath();
                String id = task.getId();
                String title = task.getTitle();
                unzipCourse(zipPath, id, title);
            }
        } else {
            ToastUtils.showText(activity, activity.getString(R.string.downloadres_chapterDownload_isdownload));
        }
    }

    void confirmDelete(final DownloadTask task) {
        final ConfirmDialog loginDialog = new ConfirmDialog(activity);
        loginDialog.setMessage(activity.getString(R.string.downloadres_chapterDownload_isDeleteItem));
        loginDialog.setPositiveButton(activity.getString(R.string.downloadres_chapterDownload_delete), new DeleteConfirmClickListener(this, task))
                .setNegativeButton(activity.getString(R.string.downloadres_no), (android.content.DialogInterface.OnClickListener) null)
                .show();
    }

    /**
     * Removes every chapter task that shares the row's enclosure. For each one it drops the
     * record, stops the transfer, deletes its CHAPTER_PATH folder and deletes its bookmark. Null
     * entries are skipped. The bookmark key is enclosure followed by id: enclosure "c12" and id
     * "7" give "c127".
     */
    void deleteCourse(DownloadTask task) {
        String cateId = task.getEnclosure();
        List<DownloadTask> subTasks = downloadManager.getTasksByEnclosure(cateId);
        for (DownloadTask subTask : subTasks) {
            if (subTask != null) {
                downloadManager.removeTask(subTask);
                downloadManager.stopTask(subTask);
                String folderPath = DownloadPaths.CHAPTER_PATH + subTask.getId();
                File folderFile = new File(folderPath);
                if (folderFile.exists()) {
                    Base64Utils.deleteFile(folderFile);
                }
                String bookmarkKey = subTask.getEnclosure() + subTask.getId();
                bookmarkManager.deleteBookmark(bookmarkKey);
                tasks.remove(task);
            }
        }
    }

    /**
     * Stops the transfer before removing the record, deletes the unzipped folder on this thread,
     * then passes further file deletion to a background thread. It also asks the resources screen
     * to refresh. No notifyDataSetChanged is issued here.
     */
    void deleteTask(DownloadTask task) {
        downloadManager.stopTask(task);
        downloadManager.removeTask(task);
        tasks.remove(task);
        String folder = DownloadPaths.UNZIP_PATH + task.getId();
        File folderFile = new File(folder);
        if (folderFile.exists()) {
            Base64Utils.deleteFile(folderFile);
        }
        deleteLocalFilesAsync(task);
        MyAndFriendsSubDataFragment.refreshResources(activity);
    }

    private void deleteLocalFilesAsync(final DownloadTask task) {
        new Thread(new DeleteLocalFilesRunnable(this, task)).start();
    }

    /**
     * PAUSE and FAILED restart the download, DOWNLOADING pauses it, and INITIALIZE restyles the
     * button and pauses. Any other state only refreshes the adapter.
     */
    void handleStateClick(View view, DownloadState downloadState, DownloadTask task) {
        switch (downloadState) {
            case PAUSE:
            case FAILED:
                startDownload(task);
                break;
            case DOWNLOADING:
                downloadManager.pauseTask(task);
                break;
            case INITIALIZE:
                // Restyles the tapped button to the grey "continue" look at once, ahead of the
                // adapter refresh below.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setBackgroundResource(R.drawable.bg_btn_downloadcenter_border_white);
                    textView.setText(activity.getString(R.string.downloadres_chapterDownload_continue));
                    textView.setTextColor(Color.parseColor("#FF999999"));
                }
                downloadManager.pauseTask(task);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with no Wi-Fi, mobile data up and isAllowDownOnNoWifi false, the third branch asks
     * for permission through confirmMobileDownload. With no network at all, a toast is shown.
     * Exceptions from startTask are only printed.
     */
    public void startDownload(DownloadTask task) {
        if (HttpRequestUtils.isWifiConnected(activity)) {
            try {
                downloadManager.startTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!HttpRequestUtils.isWifiConnected(activity) && HttpRequestUtils.isNetworkAvailable(activity) && task.isAllowDownOnNoWifi()) {
            try {
                downloadManager.startTask(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!HttpRequestUtils.isWifiConnected(activity) && !task.isAllowDownOnNoWifi() && HttpRequestUtils.isNetworkAvailable(activity)) {
            confirmMobileDownload(task);
        } else if (!HttpRequestUtils.isWifiConnected(activity) && !HttpRequestUtils.isNetworkAvailable(activity)) {
            ToastUtils.showText(activity, activity.getString(R.string.downloadres_chapterDownload_networkError));
        }
    }

    private void confirmMobileDownload(final DownloadTask task) {
        // The allow listener gets the task so it can start the download after consent; the reject
        // listener gets only the fragment.
        new TipDialog(activity)
                .setMessage("\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc,\u662f\u5426\u5141\u8bb8\u4e0b\u8f7d?")
                .setPositiveButton(activity.getString(R.string.downloadres_Allow), new AllowDownloadClickListener(this, task))
                .setNegativeButton(activity.getString(R.string.downloadres_notAllow), new RejectDownloadClickListener(this))
                .show();
    }

    /**
     * 加载下载任务
     */
    private void loadTasks() {
        // Cleared first, so an empty result leaves no stale rows. Reversing before grouping makes
        // the first chapter met, which was last in manager order, the row that stands for its
        // course.
        tasks.clear();
        List<DownloadTask> all = downloadManager.getAllTasks();
        if (all != null && all.size() > 0) {
            Collections.reverse(all);
            all = groupByCourse(all);  //按照专题分组
            all = updateFinishedStates(all);
            tasks.addAll(all);
            adapter.notifyDataSetChanged();
        }
        if (all == null || all.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Works in place on all, using a second list only to remember one head task per enclosure.
     * Example: [A(cateId 1, enc X, finished), B(cateId 1, enc X, finished), C(cateId 0)]. A
     * becomes head with sum 1 and count 1. B matches X, so A gets sum 2 and count 2 and B is
     * removed. C is not a chapter and is kept. The result is [A, C].
     */
    private List<DownloadTask> groupByCourse(List<DownloadTask> all) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            DownloadTask task = all.get(i);
            if (task.getCateId() == 1) {
                boolean isExist = false;
                for (DownloadTask t : tasks) {
                    if (t.getEnclosure().equals(task.getEnclosure())) {
                        isExist = true;
                    }
                }
                if (isExist) {
                    for (DownloadTask t : tasks) {
                        if (task.getEnclosure().equals(t.getEnclosure())) {
                            int courseSum = t.getSum() + 1;
                            t.setSum(courseSum);
                            if (task.getDownloadState() == DownloadState.FINISHED) {
                                int courseCount = t.getCount() + 1;
                                t.setCount(courseCount);
                            }
                            // Removing the merged chapter shifts later items left by one, so i--
                            // makes the next pass read the item that moved into this index.
                            all.remove(task);
                            i--;
                            break;
                        }
                    }
                } else {
                    task.setSum(1);
                    if (task.getDownloadState() == DownloadState.FINISHED) {
                        task.setCount(1);
                    }
                    tasks.add(task);
                }
            }
        }
        return all;
    }

    private List<DownloadTask> updateFinishedStates(List<DownloadTask> all) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            DownloadTask task = all.get(i);
            // The totalSize > 0 check stops a task with unknown or zero size (0 == 0) from being
            // marked finished. With total 2048 and finished 2048, the state becomes FINISHED and
            // is saved through updateTask.
            if (task.getTotalSize() > 0 && task.getFinishedSize() == task.getTotalSize()) {
                task.setDownloadState(DownloadState.FINISHED);
                downloadManager.updateTask(task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * StorageUtils returns -1 for an unknown size, shown as 未知. The text is the capacity label
     * with the available size, then "/", then the available label with the total size.
     */
    private String buildCapacityText() {
        StringBuilder sb = new StringBuilder();
        String capacity = getString(R.string.downloadcenter_Capacity);
        String available = getString(R.string.downloadcenter_Available);

        long capacityTotalSize = StorageUtils.getTotalSize();
        long capacityAvailSize = StorageUtils.getAvailableSize();
        String totalCapacitySize = "未知";
        String availCapacitySize = "未知";

        if (capacityTotalSize != -1)
            totalCapacitySize = StorageUtils.formatSize(capacityTotalSize);

        if (capacityAvailSize != -1)
            availCapacitySize = StorageUtils.formatSize(capacityAvailSize);

        sb.append(capacity).append(":").append(availCapacitySize).append("/");
        sb.append(available).append(":").append(totalCapacitySize);
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.fanzhou.core.R.id.btnLeft) {
            activity.finish();
        }
    }

    /**
     * 解压课程包
     */
    void unzipCourse(final String zipPath, final String id, final String title) {
        // Archive path is zipPath/id.zip, e.g. "/sdcard/dl" and "42" give "/sdcard/dl/42.zip". The
        // dialog is not shown here; it goes to UnzipListener along with the id, title and archive
        // path. If the archive is missing, nothing happens.
        final ZipExtractor zip = new ZipExtractor();
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        String path = zipPath + File.separator + id + ".zip";
        dialog.setTitle("提示");
        dialog.setMessage("专题包正在解压，请耐心等待");
        dialog.setCancelable(false);
        zip.setOnUnzipListener(new UnzipListener(this, dialog, id, title, path));
        File file = new File(path);
        if (file.exists()) {
            zip.unzip(file, DownloadPaths.UNZIP_PATH, "zip-password-placeholder", true);
        }
    }

    /**
     * 打开离线课程
     */
    void openOfflineCourse(String id, String title) {
        // checkLocalFiles returns true when index.html is missing, after cleaning up. So the
        // viewer opens only when the page exists.
        if (!checkLocalFiles(id)) {
            String path = "file://" + AppPaths.ROOT_PATH + File.separator + "subscript" + File.separator + id + File.separator + "index.html";
            WebViewerParams params = new WebViewerParams();
            params.setTitle(title);
            params.setUrl(path);
            params.setUseClientTool(1);
            params.setIsOffline(1);
            params.setExtraUrl(TO_COURSE_URL + id);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            intent.putExtra("isLocal", true);
            // Process-wide static flag, cleared before the offline viewer starts; it stays false
            // for every later reader until something sets it again.
            JsProtocolFlags.enabled = false;
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 检查本地文件完整性
     */
    private boolean checkLocalFiles(String id) {
        // When index.html is missing, the extracted folder and the temp zip under subscript/temp
        // are deleted, so the broken course leaves no files. True means that cleanup happened.
        String indexPath = AppPaths.ROOT_PATH + File.separator + "subscript" + File.separator + id + File.separator + "index.html";
        String folderPath = AppPaths.ROOT_PATH + File.separator + "subscript" + File.separator + id;
        String zipPath = AppPaths.ROOT_PATH + File.separator + "subscript" + File.separator + "temp" + File.separator + id + ".zip";
        File filePath = new File(indexPath);
        boolean isDelete = false;
        if (!filePath.exists()) {
            ToastUtils.showText(activity, activity.getString(R.string.downloadres_localfilenotexists));
            File folder = new File(folderPath);
            File zipFile = new File(zipPath);
            if (folder.exists()) {
                Base64Utils.deleteFile(folder);
            }
            if (zipFile.exists()) {
                Base64Utils.deleteFile(zipFile);
            }
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 显示解压失败的对话框
     */
    final void showUnzipFailDialog(final String zipPath, final String id, final String title) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("专题解压失败，请重新点击进行解压！");
        // The retry listener gets the same zip path, id and title so it can extract again.
        dialog.setPositiveButton("确定", new RetryUnzipClickListener(this, zipPath, id, title))
                .setNegativeButton("取消", (android.content.DialogInterface.OnClickListener) null)
                .show();
    }

    void processImages(String id) {
        // Only direct children of the unzipped folder are checked; listFiles returns null when the
        // path is not a readable directory.
        File imagesFile = new File(DownloadPaths.UNZIP_PATH + id);
        if (imagesFile.exists()) {
            File[] files = imagesFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    String path = file.getName();
                    // Handles entries whose file name literally contains "images\\". substring(7)
                    // drops that 7-character prefix to get the image name. Every match is moved.
                    if (path.contains("images\\")) {
                        String imageFileName = path.substring(7);
                        copyImageFile(imageFileName, path, id);
                    }
                }
            }
        }
    }

    /**
     * Moves one file into the images subfolder: copy in 1 KB chunks, then delete the source only
     * after the whole copy succeeds. If the images folder does not exist, FileOutputStream throws
     * FileNotFoundException, which is caught and leaves the source in place. A missing source
     * returns without doing anything.
     */
    private void copyImageFile(String imageFileName, String path, String id) {
        File sourceFile = null;
        File targetFile = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            sourceFile = new File(DownloadPaths.UNZIP_PATH + File.separator + id, path);
            if (!sourceFile.exists()) {
                return;
            }
            bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            targetFile = new File(DownloadPaths.UNZIP_PATH + File.separator + id + File.separator + "images", imageFileName);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] bytes = new byte[1024];
            int len;
            while ((len = bufferedInputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes,0,len);
                bufferedOutputStream.flush();
            }
            sourceFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the offline viewer's result when it carries a taskId extra; the first row
        // with that id is removed and the loop stops.
        if (requestCode==REQUEST_CODE&&data!=null){
            String taskId = data.getStringExtra("taskId");
            if(taskId!=null){
                for (int i = 0; i < tasks.size(); i++) {
                    DownloadTask task = tasks.get(i);
                    if (task.getId().equals(taskId)) {
                        tasks.remove(task);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }


    }  //离线文章删除之后要刷新本地课程列表。

    /**
     * 注册刷新广播接收器。
     */

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_DATA);
        // Unregisters an earlier receiver before registering a new one, so the fragment never
        // holds two registrations for the same action.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new RefreshFolderReceiver();
        activity.registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * 刷新广播
     */
    public class RefreshFolderReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread; the isAdded check keeps loadTasks from touching views after the
         * fragment is detached.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) { //Fragment是否已附加到Activity
                loadTasks();
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        adapter.release();
        // The receiver was registered on the activity, so it is unregistered there too.
        activity.unregisterReceiver(refreshReceiver);
    }    //取消注册刷新广播接收器

    /**
     * Every registered DownloadCenterFragment reloads its list when this broadcast arrives; a null
     * activity is ignored.
     */
    public static void sendRefreshBroadcast(Activity context) {
        if (context!=null){
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_DATA);
        context.sendBroadcast(intent);
        }
    }
}
