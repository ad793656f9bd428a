/*
 * onActivityResult turns either picker's answer into a local file path and hands it to
 * onUploadSuccess, which starts the upload. Progress and the outcome come back through
 * onUploadProgress and showUploadResult, the hooks a subclass fills in. On success the new avatar
 * URL is written to the cached user and saved through LoginManager, so screens that read that user
 * see it.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.AvatarUpdateTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;

/**
 * A screen that can replace the signed-in user's avatar: an image picked from the gallery
 * (REQUEST_CODE_GALLERY) or taken into a file (REQUEST_CODE_CAMERA, the path in the result's
 * "path") is uploaded with AvatarUpdateTask; the subclass shows the progress and the outcome.
 */
public abstract class AvatarUploadBaseFragment extends BaseFragment2 {

    protected static final int REQUEST_CODE_CAMERA = 0xff01;
    protected static final int REQUEST_CODE_GALLERY = 0xff02;

    /**
     * Bound to the looper of the thread that creates the fragment, normally the main thread.
     */
    protected final Handler handler = new Handler();
    /** The signed-in user, as the subclass keeps it. */
    protected UserInfo loginUser;
    /** The user whose avatar is uploaded: the signed-in one. */
    UserInfo userInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read on attach, so a user changed later while this fragment lives is not picked up until
        // it attaches again.
        userInfo = LoginManager.getInstance(activity).getUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty reply ends here, with no upload and no message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = null;
        // A gallery answer without a URI, or any other request code, leaves path null, and nothing
        // is uploaded.
        if (requestCode == REQUEST_CODE_GALLERY && data.getData() != null) {
            path = imagePath(data.getData());
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            path = data.getStringExtra("path");
        }
        if (path != null) {
            onUploadSuccess(path);
        }
    }

    private String imagePath(Uri uri) {
        // A file URI already holds the path; only other URIs need a MediaStore lookup of the DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor yields null, and the finally closes the cursor on every path,
            // including a failed read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The image at the path is ready: uploads it as the new avatar. */
    protected void onUploadSuccess(String path) {
        AvatarUpdateTask task = new AvatarUpdateTask(getActivity());
        task.setTaskListener(new BaseAsyncTask() {
            @Override
            public void onUpdateProgress(Object progress) {
                onUploadProgress((Integer) progress);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                TMsg<String> msg = (TMsg<String>) result;
                // Success needs result 1 and a URL in msg; for example, result 1 with msg null
                // counts as a failure and keeps the old avatar.
                boolean success = msg.getResult() == 1 && msg.getMsg() != null;
                if (success) {
                    userInfo.setAvatarUrl(msg.getMsg());
                    LoginManager.getInstance(getActivity()).saveUser(userInfo);
                }
                // getString needs an attached fragment, so a detached one is given a null message,
                // while the success flag is still passed on.
                String message = !isAdded() ? null
                        : success ? getString(R.string.upload_photo_success) : msg.getErrorMsg();
                showUploadResult(message, success);
            }
        });
        task.execute(userInfo.getId(), path);
    }

    /** The percentage of the upload sent so far. */
    protected void onUploadProgress(int percent) {
    }

    /** The upload has ended; message tells the outcome (null when the screen is gone). */
    protected abstract void showUploadResult(String message, boolean success);
}
