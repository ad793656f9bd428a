/*
 * Removes one receiver from the static selectedReceivers of CreateHomeWorkActivity, then asks the
 * activity to redraw its receivers. Because the selection is static, the removal is seen by every
 * CreateHomeWorkActivity that reads it.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

/**
 * The delete mark on a homework receiver: removes the first non-null of group, person,
 * department and class from the selection and redraws the receivers.
 */
class DeleteReceiverClickListener implements View.OnClickListener {

    final CreateHomeWorkActivity activity;
    final Group group;
    final ContactPersonInfo person;
    final ContactsDepartmentInfo dept;
    final Clazz clazz;

    DeleteReceiverClickListener(CreateHomeWorkActivity activity, Group group, ContactPersonInfo person,
                                ContactsDepartmentInfo dept, Clazz clazz) {
        this.activity = activity;
        this.group = group;
        this.person = person;
        this.dept = dept;
        this.clazz = clazz;
    }

    @Override
    public void onClick(View v) {
        if (group != null) {
            CreateHomeWorkActivity.selectedReceivers.list_group.remove(group);
        } else if (person != null) {
            // A person is removed through removeAllPersonByUid using the uid, unlike the other
            // three kinds, which are removed by list equality.
            CreateHomeWorkActivity.selectedReceivers.removeAllPersonByUid(person.getUid());
        } else if (dept != null) {
            CreateHomeWorkActivity.selectedReceivers.list_dept.remove(dept);
        } else if (clazz != null) {
            CreateHomeWorkActivity.selectedReceivers.list_clazz.remove(clazz);
        }
        // Runs even when all four fields are null, so the receiver views are redrawn either way.
        activity.refreshReceivers();
    }
}
