/*
 * Disables the submit button before asking the fragment for content, so repeated taps do nothing
 * until it is made clickable again, as TaskResultCallback does after a save.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final HtmlEditorFragment fragment;

    SubmitClickListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.submitButton.setClickable(false);
        fragment.requestContent();
    }
}
