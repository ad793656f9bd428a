/*
 * subscribe and collectAll share upload, differing only in the type sent and the messages. upload
 * and performOperation both check for a logged-in user, call onStart on the caller's thread, and
 * start a new thread running ResourceUploadTask2 or ResourceDeleteTask. confirmOperation puts a
 * dialog in front of the delete path. handler is shared with those tasks so that results come back
 * on the main looper. OperationCallback's default methods chain its aliases, so an implementer
 * overrides one name per step.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes resources to the user's shelf, collects a whole list into a new folder, and deletes
 * or unsubscribes a resource, on the server and then in the local table; the callback hears the
 * start and the end (status 1 = success) on the main thread.
 */
public class ResourceOperator {
    /** Posts the tasks' results to the main thread. */
    final Handler handler = new Handler(Looper.getMainLooper());

    /** Subscribes resources into the root of the shelf. */
    public void subscribe(Context context, List<Resource> resources, OperationCallback callback) {
        // Type 0 with folder -1 puts the resources in the shelf root.
        upload(context, resources, 0, -1L, callback, "订阅成功", "订阅失败");
    }

    /** Collects every resource of the list into a new folder, which the server answers with. */
    public void collectAll(Context context, List<Resource> resources, OperationCallback callback) {
        // Same path as subscribe, with type 1.
        upload(context, resources, 1, -1L, callback, "收藏成功", "收藏失败");
    }

    private void upload(Context context, List<Resource> resources, int type, long folderId, OperationCallback callback,
                        String successMessage, String failureMessage) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // With no user or nothing to send, it returns before onStart, so the callback hears
        // neither step.
        if (user == null || resources == null || resources.isEmpty()) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // The list is copied, so the caller may change its own list while the thread runs; both
        // the application context and the caller's context are handed on.
        new Thread(new ResourceUploadTask2(this, new ArrayList<Resource>(resources), context.getApplicationContext(), user,
                type, folderId, new Result(), context, callback, successMessage, failureMessage)).start();
    }

    /** Asks first, then deletes (deleteMode) or unsubscribes the resource. */
    public void confirmOperation(Context context, Resource resource, boolean deleteMode, OperationCallback callback) {
        // The dialog only asks; the work starts when the positive button's listener runs with the
        // same resource, mode and callback.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(deleteMode ? "确定要删除吗？" : "确定要取消订阅吗？");
        dialog.setPositiveButton("确定", new ResourceActionClickListener2(this, context, resource, deleteMode, callback));
        dialog.setNegativeButton("取消", new DismissClickListener2(this));
        dialog.show();
    }

    /**
     * Deletes the resource on the server (deleteMode) or cancels the user's subscription to it,
     * then removes the local row.
     */
    public static void performOperation(ResourceOperator operator, Context context, Resource resource, boolean deleteMode,
                                        OperationCallback callback) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // As in upload, an early return skips onStart.
        if (user == null || resource == null) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        new Thread(new ResourceDeleteTask(operator, deleteMode, resource, user, new Result(), context.getApplicationContext(),
                context, callback)).start();
    }

    /**
     * Hears an operation: its start and its end with the status (1 = success) and a message. The
     * callers know both steps under several names.
     */
    public interface OperationCallback {
        /**
         * onStart falls through onOperationStarted to onOperationStart, which does nothing;
         * overriding any one of the three catches calls made through the names before it in the
         * chain.
         */
        default void onStart() {
            onOperationStarted();
        }

        default void onOperationStarted() {
            onOperationStart();
        }

        default void onOperationStart() {
        }

        /**
         * onComplete likewise falls through onFailure and onOperationFailed to onOperationFinish
         * with the status unchanged, so overriding only onOperationFinish hears every end, status
         * 1 included.
         */
        default void onComplete(int status, String msg) {
            onFailure(status, msg);
        }

        default void onFailure(int status, String msg) {
            onOperationFailed(status, msg);
        }

        default void onOperationFailed(int status, String msg) {
            onOperationFinish(status, msg);
        }

        default void onOperationFinish(int status, String msg) {
        }
    }
}
