package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.bean.EditorDataInfo;
import com.elnoren.mobile.editor.bean.EditorDataInfoList;
import com.fanzhou.to.TData;

/**
 * Puts the description of the first card of the first data item into the editor, then dismisses
 * the waiting sign.
 */
class CardDescriptionTask implements Runnable {

    final HtmlEditorFragment.EditorLoaderCallback refresher;
    final TData result;

    CardDescriptionTask(HtmlEditorFragment.EditorLoaderCallback refresher, TData result) {
        this.refresher = refresher;
        this.result = result;
    }

    @Override
    public void run() {
        // Assumes both lists are non-empty and non-null; otherwise this throws and the waiting sign
        // stays open.
        refresher.owner.bridge.setContent(((EditorDataInfoList) result.getData()).get(0)
                .getCard().getData().get(0).getDescription());
        refresher.owner.webClient.hideLoading();
    }
}
