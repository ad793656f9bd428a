/*
 * Routes course-row actions from ResCourseAdapter to the search fragment. Only onMove does
 * anything: it opens a dialog that asks whether to delete the course. Every red count is reported
 * as zero.
 */
package com.elnoren.mobile.resource;

import com.elnoren.core.widget.ConfirmDialog;

class CourseItemActionListener implements ResCourseAdapter.ResCourseActionListener {

    final SubscriptionDataSearchFragment fragment;

    CourseItemActionListener(SubscriptionDataSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEdit(Resource resource) {
    }

    @Override
    public void onDelete(Resource resource) {
    }

    @Override
    public void onMove(Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());
        dialog.setMessage("真的要删除课程吗(>﹏<)");
        dialog.setNegativeButton("取消", new DismissClickListener3(this, dialog));
        // Confirming passes the row's resource, together with this listener, to
        // DeleteConfirmListener2.
        dialog.setPositiveButton("确定", new DeleteConfirmListener2(this, resource));
        dialog.show();
    }

    @Override
    public int getRedCount(Resource resource) {
        return 0;
    }

}
