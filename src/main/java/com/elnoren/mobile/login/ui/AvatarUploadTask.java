/*
 * Uploads a chosen avatar image for UserInfoEditFragment. It flags the fragment as uploading and
 * forwards each progress value to the fragment's handler. When it finishes, it either records the
 * new avatar URL and keeps a local copy of the image, or shows the server's error text.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.to.TMsg;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.cache.FileNameUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

class AvatarUploadTask extends BaseAsyncTask {
    final UserInfoEditFragment fragment;
    final String imagePath;

    AvatarUploadTask(UserInfoEditFragment userInfoEditFragment, String imagePath) {
        this.fragment = userInfoEditFragment;
        this.imagePath = imagePath;
    }

    @Override
    public void onPreExecute() {
        this.fragment.uploading = true;
    }

    @Override
    public void onUpdateProgress(Object progress) {
        // Progress arrives as an Integer percentage. Posting it to the handler makes the label
        // update run on the handler's thread, not in the task.
        this.fragment.handler.post(new UploadProgressRunnable(this, ((Integer) progress).intValue()));
    }

    @Override
    public void onPostExecute(Object result) {
        TMsg tMsg = (TMsg) result;
        // A result of 1 means success, and tMsg.getMsg() then holds the new avatar URL. Any other
        // result shows tMsg's error message.
        if (tMsg.getResult() == 1) {
            // The old avatar URL is evicted from the image loader's memory cache so it no longer
            // serves the previous bitmap from memory.
            if (!StringUtils.isEmpty(this.fragment.userInfo.getAvatarUrl())) {
                MemoryCacheUtils.removeFromCache(this.fragment.userInfo.getAvatarUrl(), ImageLoader.getInstance().getMemoryCache());
            }
            this.fragment.userInfo.setAvatarUrl((String) tMsg.getMsg());
            this.fragment.showUploadMessage(this.fragment.getString(R.string.upload_photo_success));
            // The uploaded local file is copied to the path FileNameUtils derives from the new
            // URL, so the picture sits on disk under the new URL's name.
            String c = FileNameUtils.getFilePath((String) tMsg.getMsg());
            UserInfoEditFragment.copyFile(new File(this.imagePath), new File(c));
            return;
        }
        this.fragment.showUploadMessage(tMsg.getErrorMsg());
    }
}
