/*
 * Runs as a MyAsyncTask. onPreExecute may show a ProgressDialog, and doInBackground fetches and
 * parses up to two JSON answers with HttpRequestUtils and TParser. It then pushes a three-item
 * progress array to the listener, and onPostExecute closes the dialog and hands over the raw
 * groups answer. The silent and loadMore flags must be set before the task starts, because both
 * are read only once it runs.
 */
package com.elnoren.mobile.group;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the group folders and a page of groups for the group lists, showing a loading dialog
 * unless it is silent. It is started with two URLs, the folders' and the groups'; the callback
 * gets onUpdateProgress(folders, groups, total count of groups) off the main thread, then
 * onPostExecute(the groups' answer, a TDataList of Group, as its callers read it) on it. When
 * loading more, only the groups are requested and the folders come empty.
 */
public class GroupActionDialog extends MyAsyncTask<String, Object, TDataList<Group>> {

    /**
     * Used as the Context for parsing and as the dialog's owner; isFinishing decides whether a
     * dialog may be shown.
     */
    private final Activity activity;
    /**
     * Defaults to false, so a task nobody configures shows the loading dialog.
     */
    private boolean silent;
    /**
     * Defaults to false, so folders are fetched unless a caller asks to load more.
     */
    private boolean loadMore;
    /**
     * Stays null when the task is silent or the activity was finishing; onPostExecute checks for
     * that.
     */
    private ProgressDialog progressDialog;

    public GroupActionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Inverse of setSilent; setSilent, setShowLoading, setRefresh and setFirstPage all write the
     * same field, so the last one called wins.
     */
    public void setShowLoading(boolean showLoading) {
        this.silent = !showLoading;
    }

    /** A load the user asked for shows the loading dialog; one from the cache is silent. */
    public void setRefresh(boolean refresh) {
        setShowLoading(refresh);
    }

    /** The first page of groups shows the loading dialog. */
    public void setFirstPage(boolean firstPage) {
        setShowLoading(firstPage);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setCallback(TaskCallback callback) {
        setTaskCallback(callback);
    }

    /**
     * executeTask and load both just start the task. urls[1] is always read and urls[0] is read
     * unless loading more, so callers pass a two-entry array either way.
     */
    public void executeTask(String[] urls) {
        execute(urls);
    }

    public void load(String[] urls) {
        execute(urls);
    }

    @Override
    protected void onPreExecute() {
        // A finishing activity's window is going away, so no dialog is created for it.
        if (!silent && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载...");
            progressDialog.show();
        }
        if (getListener() != null) {
            getListener().onPreExecute();
        }
    }

    @Override
    protected TDataList<Group> doInBackground(String... urls) {
        List<GroupFolder> folders = new ArrayList<>();
        // A folders answer whose result is not 1 leaves the list empty and does not stop the
        // groups request.
        if (!loadMore) {
            TDataList<GroupFolder> folderAnswer = TParser.dataList(activity, HttpRequestUtils.get(urls[0]), GroupFolder.class);
            if (folderAnswer.getResult() == 1) {
                folders.addAll(folderAnswer.getData().getList());
            }
        }
        TDataList<Group> groupAnswer = TParser.dataList(activity, HttpRequestUtils.get(urls[1]), Group.class);
        List<Group> groups = new ArrayList<>();
        int allCount = 0;
        // When the groups answer is not 1, the listener gets an empty list and count 0. The answer
        // itself, failure included, still reaches onPostExecute.
        if (groupAnswer.getResult() == 1) {
            groups.addAll(groupAnswer.getData().getList());
            allCount = groupAnswer.getData().getAllCount();
        }
        if (getListener() != null) {
            // Readers take items by position: folders at 0, groups at 1, and the count boxed as an
            // Integer at 2.
            getListener().onUpdateProgress(new Object[]{folders, groups, allCount});
        }
        return groupAnswer;
    }

    @Override
    protected void onPostExecute(TDataList<Group> groups) {
        // The isShowing check covers a dialog that was already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (getListener() != null) {
            getListener().onPostExecute(groups);
        }
    }
}
