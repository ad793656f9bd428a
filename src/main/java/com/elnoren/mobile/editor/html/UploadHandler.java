/*
 * Receives image upload callbacks for the owning fragment. When the whole batch finishes, it runs
 * each returned script in the editor through runScript2 in list order; a single finished upload
 * only clears the waiting sign.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.image.ImageLoader2;

import java.util.List;

/**
 * Hides the owner's waiting sign when uploads complete.
 */
class UploadHandler implements ImageLoader2.UploadCallback {

    final HtmlEditorFragment owner;

    UploadHandler(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUploadsFinished(List<String> scripts) {
        owner.webClient.hideLoading();
        for (String result : scripts) {
            owner.runScript2(result);
        }
    }

    @Override
    public void onUploadDone(String script) {
        owner.webClient.hideLoading();
    }
}
