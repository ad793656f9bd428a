/*
 * Picks how to leave the editor from enabledFlag: the exact string "false" goes straight to
 * goBack2. Any other value shows a confirm dialog whose positive button calls goBack2 and whose
 * negative button only closes it.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;

class ExitCheckRunnable implements Runnable {
    final HtmlEditorFragment fragment;

    ExitCheckRunnable(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // enabledFlag must be non-null here, since equals is called on it; the match is
        // case-sensitive, so "False" still prompts.
        if (fragment.enabledFlag.equals("false")) {
            fragment.goBack2();
        } else {
            new ConfirmDialog(fragment.activity).setMessage("您真的要放弃此次编辑吗？").setNegativeButton(fragment.getString(R.string.Timeline_code_Cancel), (android.content.DialogInterface.OnClickListener) null).setPositiveButton(fragment.getString(R.string.Timeline_code_Sure),
                    new ExitConfirmListener(this)).show();
        }
    }
}
