/*
 * Opens the search screen when the list's search header is tapped, passing on the same userPuid
 * and hisUid the fragment was given, wrapped in an "args" bundle.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final SubjectListFragment host;

    SearchClickListener(SubjectListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View v) {
        // 搜索框点击跳转到搜索页
        Intent intent = new Intent(host.context, MyAndOtherSubjectSearchActivity.class);
        Bundle args = new Bundle();
        args.putString("userPuid", host.userPuid);
        args.putString("hisUid", host.hisUid);
        intent.putExtra("args", args);
        // The search screen is started through the host activity with REQUEST_SEARCH, so its
        // result returns to that activity.
        host.getActivity().startActivityForResult(intent, SubjectListFragment.REQUEST_SEARCH);
    }
}
