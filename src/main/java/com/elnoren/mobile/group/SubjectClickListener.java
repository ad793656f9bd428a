/*
 * Routes a tap on the course card back to the owning subject view's openSubject with the subject
 * captured at bind time.
 */
package com.elnoren.mobile.group;

import android.view.View;

class SubjectClickListener implements View.OnClickListener {
    final AttachmentSubjectView owner;
    final AttSubject subject;

    SubjectClickListener(AttachmentSubjectView owner, AttSubject subject) {
        this.owner = owner;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        owner.openSubject(subject);
    }
}
