/*
 * Turns progress callbacks from ProgressMultipartEntity2 into a whole-number percentage and
 * publishes it through the owning TopicUploadTask.
 */
package com.elnoren.mobile.notify;

import com.elnoren.mobile.upload.ProgressMultipartEntity2;

class UploadProgressListener implements ProgressMultipartEntity2.ProgressListener {
        final TopicUploadTask owner;

        UploadProgressListener(TopicUploadTask topicUploadTask) {
            owner = topicUploadTask;
        }

        @Override
        public void onProgress(long progress) {
            // Float division comes before the cast, so 512 of 2048 gives 25; integer division
            // would give 0 until the upload finished.
            int uploadCompleteRate = (int) ((float) progress / owner.contentLength * 100);
            owner.publishUploadProgress(uploadCompleteRate);
        }
    }
