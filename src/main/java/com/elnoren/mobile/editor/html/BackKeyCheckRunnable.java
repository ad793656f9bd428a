package com.elnoren.mobile.editor.html;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;

class BackKeyCheckRunnable implements Runnable {
    final BackKeyListener keyListener;

    BackKeyCheckRunnable(BackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void run() {
        // Reads the flag set asynchronously; if the result has not come within 200 ms, the
        // edits count as unsaved and the user is asked.
        if (keyListener.fragment.enabledFlag.equals("false")) {
            keyListener.fragment.goBack2();
        } else {
            new ConfirmDialog(keyListener.fragment.activity).
                    setMessage("您真的要放弃此次编辑吗？").
                    setNegativeButton(keyListener.fragment.getString(R.string.Timeline_code_Cancel), (android.content.DialogInterface.OnClickListener) null).
                    setPositiveButton(keyListener.fragment.getString(R.string.Timeline_code_Sure), new BackKeyConfirmListener(this)).show();
        }
    }
}
