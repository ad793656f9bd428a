package com.elnoren.mobile.resource.ui;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputShowTask extends TimerTask {
    final MyAndFriendsSubDataFragment fragment;

    SoftInputShowTask(MyAndFriendsSubDataFragment this$0) {
        fragment = this$0;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(fragment.	getActivity()
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.isbnEditText, 0);
    }
}
