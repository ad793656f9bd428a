/*
 * Tasks come from the shared DownloadManager2, filtered by the parent id, and are shown through
 * DownloadTaskAdapter, which reports opens, deletes and state button taps back here. Opening a
 * finished task looks for its unpacked folder at CHAPTER_PATH plus the task id, unpacks the zip
 * there when the folder is missing, and then opens the folder's page offline in the web viewer.
 * The tasks list is shared with the adapter, so it is edited in place and the adapter is then
 * told.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.downloadcenter.DownloadTaskAdapter;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.util.ZipExtractor;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded chapters of one course (extra parentId, the course): each downloads, pauses and
 * opens like a package of the download center; a finished chapter is unpacked once into its own
 * folder and opened offline; a long press deletes it.
 */
public class DownloadCenterChapterActivity extends BaseActivity2 implements DownloadTaskAdapter.OnTaskActionListener {
    /**
     * The adapter holds this same list, so removing from it and calling notifyDataSetChanged is
     * how a deleted row disappears.
     */
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private DownloadManager2 manager;
    private DownloadTaskAdapter adapter;
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        parentId = getIntent().getStringExtra("parentId");
        manager = DownloadManager2.getInstance(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.downloadcenter_title);
        // This screen reuses the chapter list layout; its right button and wait spinner are not
        // used here.
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.pbWait).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Filled once here; this activity does not reload the list itself.
        tasks.addAll(manager.getTasksByEnclosure(parentId));
        adapter = new DownloadTaskAdapter(this, tasks);
        adapter.setCourseRows(false);
        adapter.setOnTaskActionListener(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onOpen(DownloadTask task) {
        // Only finished tasks open; every other state just shows a toast.
        if (task.getDownloadState() != DownloadState.FINISHED) {
            ToastUtils.showText(this, getString(R.string.downloadres_chapterDownload_isdownload));
            return;
        }
        final File folder = new File(DownloadPaths.CHAPTER_PATH + task.getId());
        final String title = task.getTitle();
        // An existing folder means the package was unpacked before, so it opens without unpacking
        // again.
        if (folder.exists()) {
            openChapter(folder, title);
            return;
        }
        // The downloaded package sits at the task's file path and file name.
        File zip = new File(task.getFilePath(), task.getFileName());
        if (!zip.exists()) {
            ToastUtils.showText(this, getString(R.string.downloadres_chapterDownload_localnofile));
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("正在解压，请耐心等待");
        // Not cancelable, so the wait can't be dismissed while files are still being written.
        dialog.setCancelable(false);
        ZipExtractor extractor = new ZipExtractor();
        extractor.setListener(new ZipExtractor.UnzipListener() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onProgress(int percent) {
                dialog.setMessage("正在解压 " + percent + "%");
            }

            @Override
            public void onSuccess(File[] files) {
                dialog.dismiss();
                openChapter(folder, title);
            }

            @Override
            public void onFailure() {
                dialog.dismiss();
                // The partly written folder is removed; otherwise the exists check above would
                // later open an incomplete chapter without unpacking again.
                Base64Utils.deleteFile(folder);
                ToastUtils.showText(DownloadCenterChapterActivity.this, "解压失败");
            }
        });
        extractor.extract(zip, folder.getAbsolutePath(), null, true);
    }

    /** Opens the chapter's page: its course_detail.html, else its index.html. */
    final void openChapter(File folder, String title) {
        // course_detail.html is preferred, and index.html is only the fallback.
        File page = new File(folder, "course_detail.html");
        if (!page.exists()) {
            page = new File(folder, "index.html");
        }
        // If neither page exists, nothing opens and a toast says the local file is missing.
        if (!page.exists()) {
            ToastUtils.showText(this, getString(R.string.downloadres_localfilenotexists));
            return;
        }
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl("file://" + page.getAbsolutePath());
        params.setUseClientTool(1);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra("isLocal", true);
        startActivity(intent);
    }

    @Override
    public void onDelete(final DownloadTask task) {
        new ConfirmDialog(this).setMessage(getString(R.string.downloadres_chapterDownload_isDeleteItem))
                .setPositiveButton(getString(R.string.downloadres_chapterDownload_delete), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Removal order: the manager's task, the row, the package file, the
                        // unpacked folder, then the adapter refresh. File.delete just returns
                        // false when the package is already gone.
                        manager.removeTask(task);
                        tasks.remove(task);
                        new File(task.getFilePath(), task.getFileName()).delete();
                        Base64Utils.deleteFile(new File(DownloadPaths.CHAPTER_PATH + task.getId()));
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.downloadres_no), (android.content.DialogInterface.OnClickListener) null)
                .show();
    }

    @Override
    public void onStateClick(View view, DownloadState state, DownloadTask task) {
        // Downloading or initializing pauses the task; finished opens it like a row tap; any other
        // state starts the task again.
        if (state == DownloadState.DOWNLOADING || state == DownloadState.INITIALIZE) {
            manager.pauseTask(task);
        } else if (state == DownloadState.FINISHED) {
            onOpen(task);
        } else {
            manager.startTask(task);
        }
    }
}
