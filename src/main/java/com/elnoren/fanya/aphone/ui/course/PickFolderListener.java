/*
 * Popup-item click handler that closes the popup and asks the session to let the user pick a
 * folder. The chosen result arrives later in an ExportFileCallback, which reaches the owner
 * through this listener.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.fanya.aphone.AphoneSession;

class PickFolderListener implements android.view.View.OnClickListener {
    final TeacherCourseFragment owner;
    final PopupWindow window;

    PickFolderListener(TeacherCourseFragment owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        AphoneSession.getInstance().pickFolder(
                owner.getActivity(), new ExportFileCallback(this));
    }

}
