/*
 * Click listener that removes one chosen receiver and redraws the receiver views. It holds five
 * optional receivers of different kinds and acts only on the first non-null one, in the order
 * group, person, department, class, chat group.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

class RemoveSelectedItemListener implements View.OnClickListener {

    final CreateNoticeActivity activity;
    final Group group;
    final ContactPersonInfo person;
    final ContactsDepartmentInfo department;
    final Clazz clazz;
    final AttChatGroup chatGroup;

    RemoveSelectedItemListener(CreateNoticeActivity activity, Group group, ContactPersonInfo person, ContactsDepartmentInfo department, Clazz clazz, AttChatGroup chatGroup) {
        this.activity = activity;
        this.group = group;
        this.person = person;
        this.department = department;
        this.clazz = clazz;
        this.chatGroup = chatGroup;
    }

    @Override
    public void onClick(View v) {
        if (group != null) {
            // selectedReceivers is static on CreateNoticeActivity, so the removal is visible to
            // every instance.
            CreateNoticeActivity.selectedReceivers.list_group.remove(group);
        } else if (person != null) {
            // A person is removed from the shared receivers through removeAllPersonByUid with the
            // person's uid, and also from the activity's own selection.
            CreateNoticeActivity.selectedReceivers.removeAllPersonByUid(person.getUid());
            activity.removeSelectedPerson(person);
        } else if (department != null) {
            CreateNoticeActivity.selectedReceivers.list_dept.remove(department);
        } else if (clazz != null) {
            CreateNoticeActivity.selectedReceivers.list_clazz.remove(clazz);
            activity.selectedClazzes.remove(clazz);
        } else if (chatGroup != null) {
            CreateNoticeActivity.selectedReceivers.list_chat_group.remove(chatGroup);
        }
        // Runs even when all five are null, so the views are refreshed regardless.
        activity.refreshReceiverViews();
    }

}
