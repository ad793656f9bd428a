/*
 * Builds a JoinChecker once for a group, then, on show, connects both its check callbacks and its
 * request popup callbacks. Failures are shown as toasts, with defaults for empty messages. A
 * passed check reaches the OnJoinListener, and both the end of the check and the popup's dismissal
 * reach the caller's OnDismissListener.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Joins a group from its page: a group that reviews its members gets a request with a message
 * ({@link JoinRequestPopup}); any other is joined at once ({@link JoinChecker}).
 */
public class JoinGroupPopup {

    public interface OnJoinListener {
        void onJoinSuccess();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final JoinChecker checker;
    private OnJoinListener joinListener;

    /**
     * The checker is made here with the caller's LoaderManager and loader id, so one popup holds
     * one checker for its whole life.
     */
    private JoinGroupPopup(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.checker = JoinChecker.newInstance(activity, group, loaderManager, loaderId);
    }

    public static JoinGroupPopup create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new JoinGroupPopup(activity, group, loaderManager, loaderId);
    }

    public void setOnJoinListener(OnJoinListener listener) {
        this.joinListener = listener;
    }

    public void show(View anchor, final OnDismissListener dismissListener) {
        // The check callback is set before showJoinRequest, so it is already in place when the
        // checker starts.
        checker.setCallback(new JoinChecker.JoinCheckCallback() {
            @Override
            public void onCheckStart() {
            }

            @Override
            public void onResult(TData<String> requestData) {
            }

            @Override
            public void onError(String message) {
                // An empty or null error message falls back to the default join-failed text.
                ToastUtils.showText(activity, StringUtils.isEmpty(message) ? "加入小组失败" : message);
            }

            @Override
            public void onCheckFinished() {
                // The dismiss listener is captured from show and may be null.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onCheckPassed() {
                // joinListener is read when the check passes, not when show runs, so a listener
                // set after show still gets the success.
                if (joinListener != null) {
                    joinListener.onJoinSuccess();
                }
            }
        });
        checker.showJoinRequest(anchor, new JoinRequestPopup.JoinRequestCallback() {
            @Override
            public void onSubmitStart() {
            }

            @Override
            public void onJoinSucceeded(Group group, String message) {
                // An empty reply from the server falls back to the default text saying the request
                // was sent.
                ToastUtils.showText(activity, StringUtils.isEmpty(message) ? "您的申请已发送成功" : message);
            }

            @Override
            public void onResult(TData<String> requestData) {
            }

            @Override
            public void onError(String message) {
                ToastUtils.showText(activity, StringUtils.isEmpty(message) ? "请求发送失败" : message);
            }

            @Override
            public void onDismissed() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }
}
