/*
 * Binds one class from the adapter's list to a button, so that a tap asks the adapter's owning
 * fragment to confirm archiving that class.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;

/**
 * 班级操作按钮的监听器
 */
class ClazzActionClickListener implements View.OnClickListener {
    final ClazzListFragment.ClazzAdapter owner;

    final Clazz clazz;

    ClazzActionClickListener(ClazzListFragment.ClazzAdapter clazzAdapter, Clazz clazz) {
        this.owner = clazzAdapter;
        this.clazz = clazz;
    }

    @Override
    public void onClick(View view) {
        owner.owner.confirmArchive(clazz);
    }
}
