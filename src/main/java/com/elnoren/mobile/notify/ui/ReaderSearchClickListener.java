/*
 * Opens NoticeReadersSearchActivity when the search header is tapped. It copies the fragment's
 * arguments (notice, read flag) into the intent so the search covers the same reader list.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ReaderSearchClickListener implements View.OnClickListener {
    final ReadersFragment owner;

    ReaderSearchClickListener(ReadersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(),
                NoticeReadersSearchActivity.class);
        Bundle args = owner.getArguments();
        if (args != null) {
            intent.putExtras(args);
        }
        owner.startActivity(intent);
    }
}
