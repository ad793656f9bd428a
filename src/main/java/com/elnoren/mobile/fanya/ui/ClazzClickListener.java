/*
 * Binds one class to a list row, so that a tap asks the adapter's owning fragment to open that
 * class's detail screen.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;

/**
 * 单击班级的监听器
 */
class ClazzClickListener implements View.OnClickListener {

    final ClazzListFragment.ClazzAdapter owner;

    final Clazz clazz;

    ClazzClickListener(ClazzListFragment.ClazzAdapter clazzAdapter, Clazz clazz) {
        this.owner = clazzAdapter;
        this.clazz = clazz;
    }

    @Override
    public void onClick(View view) {
        owner.owner.openClazzDetail(clazz);
    }
}
