/*
 * Second stage after the multipart body is built. It starts the editor's submit loader with the
 * reply URL and hands over the entity, title, file paths and image paths.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import org.apache.http.entity.mime.MultipartEntity;

class ReplySubmitSuccessTask implements Runnable {
    final ReplySubmitTask task;
    final MultipartEntity entity;

    ReplySubmitSuccessTask(ReplySubmitTask task, MultipartEntity entity) {
        this.task = task;
        this.entity = entity;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("url", task.activity.getReplyUrl());
        // initLoader reuses a loader already registered under this id instead of creating a new
        // one.
        task.activity.loaderManager.initLoader(65315, bundle, task.activity.new ReplySubmitCallbacks(entity, task.title, task.filePaths, task.imagePaths));
    }
}
