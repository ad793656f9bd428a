/*
 * Dialog button handler that dismisses the dialog and then opens the stored name through the
 * fragment's courseHelper. It passes the fixed value 4 and the second name of the selected
 * mission.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

class SubmitNameListener implements DialogInterface.OnClickListener {
    final String name;
    final StudentCourseFragment.LiveLoaderCallbacks nameDialog;

    SubmitNameListener(StudentCourseFragment.LiveLoaderCallbacks nameDialog, String name) {
        this.nameDialog = nameDialog;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // selectedMission must already be set on the fragment, or this call fails with a null
        // reference.
        nameDialog.fragment.courseHelper.open(nameDialog.fragment.getActivity(), name, 4, nameDialog.fragment.selectedMission.getNameTwo());
    }
}
